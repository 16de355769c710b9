package com.mirora.app;

public final class SampleRing{
	
    public static int lastIndex0 = -1;
    public static long[] samples0 = new long[100];
    public static int size0 = 0; 
    
    public static int lastIndex1 = -1;
    public static long[] samples1 = new long[100];
    public static int size1 = 0;
    
    public static int lastIndex2 = -1;
    public static long[] samples2 = new long[100];
    public static int size2 = 0;
    
    public static int lastIndex3 = -1;
    public static long[] samples3 = new long[100];
    public static int size3 = 0;
    
    public static int lastIndex4 = -1;
    public static long[] samples4 = new long[100];
    public static int size4 = 0;
    
    /**
     * Only the third ring is written. Its index starts at -1, so the first sample lands in slot 0
     * and wraps after slot 99. The count stops at 100.
     */
    public static void addSample(long timeCost) {
    	lastIndex3++;
    	lastIndex3 = lastIndex3 % 100;
    	
    	samples3[lastIndex3] = timeCost;
    	size3++;
    	if(size3 > 100){
    		size3 = 100;
    	}
    }
   
}
