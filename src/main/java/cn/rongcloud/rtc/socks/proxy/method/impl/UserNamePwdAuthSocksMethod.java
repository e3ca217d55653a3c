/*
 * Implements username/password authentication, method 0x02. When dispatched after negotiation,
 * doAuthentication sends a version-1 sub-request carrying the credentials and reads the two-byte
 * status. A reply other than version 1 with status 0 closes the proxy and throws. The credentials
 * are held in UserCredentials, whose fields buildRequest reads directly.
 */
package cn.rongcloud.rtc.socks.proxy.method.impl;

import android.text.TextUtils;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;
import cn.rongcloud.rtc.socks.proxy.method.AbstractSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.SocksResponse;
import cn.rongcloud.rtc.socks.proxy.method.auth.AuthSocksMethod;

import io.rong.common.utils.checks.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class UserNamePwdAuthSocksMethod extends AbstractSocksMethod<UserNamePwdAuthSocksMethod.UserNamePwdAuthSocksResponse>
        implements AuthSocksMethod {
    private static final int USERNAME_PASSWORD_REQUIRED = 0x02;

    private static final byte AUTHENTICATION_SUCCEEDED = 0x00;
    private UserCredentials userCredentials;

    public UserNamePwdAuthSocksMethod(UserCredentials userCredentials) {
        super(null);
        // This constructor requires both fields to be non-null; the proxy is attached later
        // through attachSocksProxy.
        Preconditions.checkNotNull(userCredentials.userName, "user name is null");
        Preconditions.checkNotNull(userCredentials.password, "password is null");
        this.userCredentials = userCredentials;
    }

    public UserNamePwdAuthSocksMethod(SocksProxy proxy, UserCredentials userCredentials) {
        super(proxy);

        Preconditions.checkNotNull(userCredentials, "userName is null");

        this.userCredentials = userCredentials;
    }

    @Override
    protected byte[] buildRequest() {
        String userName = userCredentials.userName;
        String password = userCredentials.password;
        // Lengths come from the platform default charset encoding, and each is stored in one byte.
        // For example, user "abc" with password "secret" gives 3 + 3 + 6 = 12 bytes: 01 03 a b c
        // 06 s e c r e t.
        int userNameLength = userName.getBytes().length;
        int passwordLength = password.getBytes().length;
        byte[] usernameBytes = userName.getBytes();
        byte[] passwordBytes = password.getBytes();
        // 0x01|usernameLength|username|userPwdLength|userPwd
        byte[] authBytes = new byte[3 + userNameLength + passwordLength];

        authBytes[0] = 0x01;
        authBytes[1] = (byte) userNameLength;
        System.arraycopy(usernameBytes, 0, authBytes, 2, userNameLength);
        authBytes[2 + userNameLength] = (byte) passwordLength;
        System.arraycopy(passwordBytes, 0, authBytes, 3 + userNameLength, passwordLength);

        return authBytes;
    }

    @Override
    public UserNamePwdAuthSocksResponse onResponse(InputStream in) throws IOException {
        byte[] replyBytes = new byte[2];
        // Reads into a two-byte buffer: byte 0 is the sub-negotiation version and byte 1 is the
        // status.
        in.read(replyBytes);
        UserNamePwdAuthSocksResponse response = new UserNamePwdAuthSocksResponse(replyBytes);
        if (!response.isSuccess()) {
            proxy.close();
            throw new RuntimeException("UserNamePwd Auth Failed");
        }

        return response;

    }

    @Override
    public int getAuthType() {
        return USERNAME_PASSWORD_REQUIRED;
    }

    @Override
    public void attachSocksProxy(SocksProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void doAuthentication() {
        // Runs the full exchange through the base doRequest, on the proxy attached at dispatch.
        doRequest();
    }

    public static class UserCredentials {
        private String userName;
        private String password;

        public UserCredentials(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /**
         * Requires both the name and the password to be non-null and non-empty; neither
         * constructor calls it.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
        }
    }

    public static class UserNamePwdAuthSocksResponse implements SocksResponse {
        public byte version;
        public byte authStatus;

        public UserNamePwdAuthSocksResponse(byte[] replyBytes) {
            this.version = replyBytes[0];
            this.authStatus = replyBytes[1];
        }

        @Override
        public boolean isSuccess() {
            // The version must be 1, the sub-negotiation version, and the status must be 0; any
            // other pair is a failure.
            return this.version == 0X01
                    && this.authStatus == AUTHENTICATION_SUCCEEDED;
        }
    }
}
