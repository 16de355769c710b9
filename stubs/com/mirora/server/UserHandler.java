/*
 * Stands in for the app's server: accounts and sessions. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.DataReader;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Account requests (api type "u", UserRequest), by "op": bc sends a verification code for a new
 * account and rc one for a password reset (parameter tel); cr registers (tel, pwd, vc); li logs
 * in (tel, pwd); rp resets the password (tel, pwd, vc); lo logs out (sessionid); and, for the
 * signed-in account (sessionid), un sets the nickname (nick), up the password (oldpwd, pwd) and
 * ut the phone number (tel with the code bc sent to it, vc, and the account's pwd). Passwords arrive
 * as the lower-case hex MD5 the app sends (DialogUtil.encodePassword) and are compared as such.
 * Accounts, codes and sessions live in memory.
 * <p>
 * Codes, as the app's account screens read them: 200 done; 400 a malformed phone number,
 * password or code; 402 a wrong or expired verification code; 403 no account for the number;
 * 404 a wrong password; 405 a wrong or expired code for a new number (ut); 406 the number is
 * registered already. Log in and register answer the
 * session (UserResult: under tag 2, 1 the session id, 2 when it ends, 3 the nickname, 4 the user
 * id); the others a message under tag 2 (DialogResult). There is no SMS gateway here: the code is
 * given in that message.
 * <p>
 * Other handlers check the session a request carries ("sessionid") with {@link #signedIn} and
 * answer {@link #sessionError}: 300 for a missing, unknown or ended session, 301 for one that a
 * later login of the same account replaced.
 */
final class UserHandler implements MiroraServer.Handler {

    static final long SESSION_LIFETIME = 30L * 24 * 3600 * 1000;

    static final long CODE_LIFETIME = 10L * 60 * 1000;

    private static final String PURPOSE_REGISTER = "register";

    private static final String PURPOSE_RESET = "reset";

    static final class Account {
        final long userId;
        String phone;
        String password;
        String nickname;

        Account(long userId, String phone, String password) {
            this.userId = userId;
            this.phone = phone;
            this.password = password;
            this.nickname = "User " + phone.substring(phone.length() - 4);
        }
    }

    private static final class Session {
        final Account account;
        final long endTime;
        boolean replaced;

        Session(Account account, long endTime) {
            this.account = account;
            this.endTime = endTime;
        }
    }

    private static final class Code {
        final String code;
        final long endTime;

        Code(String code, long endTime) {
            this.code = code;
            this.endTime = endTime;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private final Map<String, Session> sessions = new HashMap<String, Session>();

    private final Map<String, Code> codes = new HashMap<String, Code>();

    private final SecureRandom random = new SecureRandom();

    private long nextUserId = 10001;

    @Override
    public synchronized DataReader handle(ServerCall call) {
        String op = call.get("op");
        if ("bc".equals(op)) {
            return sendCode(call, PURPOSE_REGISTER);
        } else if ("rc".equals(op)) {
            return sendCode(call, PURPOSE_RESET);
        } else if ("cr".equals(op)) {
            return register(call);
        } else if ("li".equals(op)) {
            return login(call);
        } else if ("rp".equals(op)) {
            return resetPassword(call);
        } else if ("lo".equals(op)) {
            return logout(call);
        } else if ("un".equals(op) || "up".equals(op) || "ut".equals(op)) {
            Account account = signedIn(call);
            if (account == null) {
                return sessionError(call);
            }
            if ("un".equals(op)) {
                return updateNickname(call, account);
            }
            return "up".equals(op) ? updatePassword(call, account) : updatePhone(call, account);
        }
        return Replies.error(Replies.BAD_REQUEST, "unknown account operation " + op);
    }

    static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    static boolean isPasswordHash(String pwd) {
        return pwd != null && pwd.matches("[0-9a-f]{32}");
    }

    private DataReader message(String text) {
        DataReader reply = Replies.ok();
        reply.putString((byte) 2, text);
        return reply;
    }

    private DataReader sendCode(ServerCall call, String purpose) {
        String tel = call.text("tel");
        if (!isPhone(tel)) {
            return Replies.error(Replies.BAD_REQUEST, "not a mobile number");
        }
        boolean registered = accounts.containsKey(tel);
        if (PURPOSE_REGISTER.equals(purpose) && registered) {
            return Replies.error(Replies.PHONE_REGISTERED, "this number is registered already");
        }
        if (PURPOSE_RESET.equals(purpose) && !registered) {
            return Replies.error(Replies.FORBIDDEN, "no account uses this number");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(purpose + "/" + tel, new Code(code, System.currentTimeMillis() + CODE_LIFETIME));
        return message("Your verification code is " + code + ".");
    }

    /**
     * Checks and uses up the code sent for the number; false for a wrong or expired one.
     */
    private boolean useCode(String purpose, String tel, String given) {
        Code code = codes.get(purpose + "/" + tel);
        if (code == null || System.currentTimeMillis() > code.endTime || !code.code.equals(given)) {
            return false;
        }
        codes.remove(purpose + "/" + tel);
        return true;
    }

    private DataReader register(ServerCall call) {
        String tel = call.text("tel");
        String pwd = call.text("pwd");
        String vc = call.text("vc");
        if (!isPhone(tel) || !isPasswordHash(pwd) || vc == null || !vc.matches("\\d{6}")) {
            return Replies.error(Replies.BAD_REQUEST, "phone number, password or code malformed");
        }
        if (accounts.containsKey(tel)) {
            return Replies.error(Replies.PHONE_REGISTERED, "this number is registered already");
        }
        if (!useCode(PURPOSE_REGISTER, tel, vc)) {
            return Replies.error(Replies.REGISTER_CODE_WRONG, "the verification code is wrong or has expired");
        }
        Account account = new Account(nextUserId++, tel, pwd);
        accounts.put(tel, account);
        return sessionReply(account);
    }

    private DataReader login(ServerCall call) {
        String tel = call.text("tel");
        String pwd = call.text("pwd");
        if (tel == null || !isPasswordHash(pwd)) {
            return Replies.error(Replies.BAD_REQUEST, "phone number or password malformed");
        }
        Account account = accounts.get(tel);
        if (account == null) {
            return Replies.error(Replies.FORBIDDEN, "no account uses this number");
        }
        if (!account.password.equals(pwd)) {
            return Replies.error(Replies.WRONG_PASSWORD, "wrong password");
        }
        return sessionReply(account);
    }

    private DataReader resetPassword(ServerCall call) {
        String tel = call.text("tel");
        String pwd = call.text("pwd");
        String vc = call.text("vc");
        if (!isPhone(tel) || !isPasswordHash(pwd) || vc == null) {
            return Replies.error(Replies.BAD_REQUEST, "phone number, password or code malformed");
        }
        Account account = accounts.get(tel);
        if (account == null) {
            return Replies.error(Replies.FORBIDDEN, "no account uses this number");
        }
        if (!useCode(PURPOSE_RESET, tel, vc)) {
            return Replies.error(Replies.REGISTER_CODE_WRONG, "the verification code is wrong or has expired");
        }
        account.password = pwd;
        // The account's sessions end with the old password.
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            if (it.next().account == account) {
                it.remove();
            }
        }
        return message("Your password has been reset.");
    }

    private DataReader updateNickname(ServerCall call, Account account) {
        String nick = call.text("nick");
        if (nick == null || nick.trim().length() == 0) {
            return Replies.error(Replies.BAD_REQUEST, "the nickname is empty");
        }
        account.nickname = nick.trim();
        return message("Your nickname has been changed.");
    }

    private DataReader updatePassword(ServerCall call, Account account) {
        String oldPwd = call.text("oldpwd");
        String pwd = call.text("pwd");
        if (!isPasswordHash(oldPwd) || !isPasswordHash(pwd)) {
            return Replies.error(Replies.BAD_REQUEST, "password malformed");
        }
        if (!account.password.equals(oldPwd)) {
            return Replies.error(Replies.WRONG_PASSWORD, "wrong password");
        }
        account.password = pwd;
        return message("Your password has been changed.");
    }

    /**
     * Moves the account to a new number that the code bc sent proves to be the user's.
     */
    private DataReader updatePhone(ServerCall call, Account account) {
        String tel = call.text("tel");
        String pwd = call.text("pwd");
        String vc = call.text("vc");
        if (!isPhone(tel) || !isPasswordHash(pwd) || vc == null) {
            return Replies.error(Replies.BAD_REQUEST, "phone number, password or code malformed");
        }
        if (!account.password.equals(pwd)) {
            return Replies.error(Replies.WRONG_PASSWORD, "wrong password");
        }
        if (accounts.containsKey(tel)) {
            return Replies.error(Replies.PHONE_REGISTERED, "this number is registered already");
        }
        if (!useCode(PURPOSE_REGISTER, tel, vc)) {
            return Replies.error(Replies.UPDATE_CODE_WRONG, "the verification code is wrong or has expired");
        }
        accounts.remove(account.phone);
        account.phone = tel;
        accounts.put(tel, account);
        return message("Your phone number has been changed.");
    }

    private DataReader logout(ServerCall call) {
        String id = call.text("sessionid");
        if (id == null || sessions.remove(id) == null) {
            return sessionError(call);
        }
        return message("You have logged out.");
    }

    /**
     * A new session for the account; the account's earlier sessions are replaced (one device at a
     * time).
     */
    private DataReader sessionReply(Account account) {
        for (Session session : sessions.values()) {
            if (session.account == account) {
                session.replaced = true;
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", Integer.valueOf(b & 0xff)));
        }
        long endTime = System.currentTimeMillis() + SESSION_LIFETIME;
        sessions.put(id.toString(), new Session(account, endTime));
        DataReader session = new DataReader();
        session.putString((byte) 1, id.toString());
        session.putLong((byte) 2, endTime);
        session.putString((byte) 3, account.nickname);
        session.putLong((byte) 4, account.userId);
        return Replies.ok(session);
    }

    /**
     * The account signed in with the request's session, or null.
     */
    synchronized Account signedIn(ServerCall call) {
        String id = call.text("sessionid");
        Session session = id == null ? null : sessions.get(id);
        if (session == null || session.replaced || System.currentTimeMillis() > session.endTime) {
            return null;
        }
        return session.account;
    }

    /**
     * The reply to a request whose session is not valid: 301 when a later login replaced it, 300
     * otherwise.
     */
    synchronized DataReader sessionError(ServerCall call) {
        String id = call.text("sessionid");
        Session session = id == null ? null : sessions.get(id);
        if (session != null && session.replaced) {
            return Replies.error(Replies.SESSION_ELSEWHERE, "the account logged in on another device");
        }
        return Replies.error(Replies.SESSION_EXPIRED, "please log in");
    }
}
