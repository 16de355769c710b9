package com.mirora;

public final class R {
}
