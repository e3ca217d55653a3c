/*
 * Runs a SOCKS5 client exchange over one TCP connection to a proxy. ConfigBuilder collects the
 * proxy address, the command and optional credentials. Its create method checks the required
 * values and fixes the list of authentication methods to offer. requestConnection opens the socket
 * lazily and runs method negotiation, then requestUdpAssociate sends the command with the target
 * address and returns the proxy's reply. The method objects receive this instance and use
 * getInputStream and getOutputStream, so the socket must exist before they run.
 */
package cn.rongcloud.rtc.socks.proxy;

import cn.rongcloud.rtc.socks.proxy.method.auth.AuthSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.impl.CommandSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.impl.NoAuthSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.impl.ShakeHandsSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.impl.UserNamePwdAuthSocksMethod;
import cn.rongcloud.rtc.socks.proxy.utils.Utils;

import io.rong.common.utils.checks.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Socks5 implements SocksProxy {
    private Socket proxySocket;
    /**
     * Held by reference, so the auth method list and the command are read from the builder each
     * time a request runs.
     */
    private ConfigBuilder configBuilder;

    private Socks5(ConfigBuilder builder) {
        configBuilder = builder;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return proxySocket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return proxySocket.getOutputStream();
    }

    @Override
    public Socket createProxySocket() throws IOException {
        InetSocketAddress inetSocketAddress = configBuilder.getInetSocketAddress();
        // This Socket constructor connects at once, so the proxy is reached as soon as the socket
        // is created.
        return new Socket(inetSocketAddress.getAddress(), inetSocketAddress.getPort());
    }

    @Override
    public boolean requestConnection() throws IOException {
        if (proxySocket == null) {
            proxySocket = createProxySocket();
        }
        List<AuthSocksMethod> authSocksMethods = configBuilder.getAuthMethods();
        new ShakeHandsSocksMethod(this, authSocksMethods).doRequest();
        return true;
    }

    @Override
    public CommandSocksMethod.CommandSocksResponse requestUdpAssociate(InetSocketAddress udpAddress) throws IOException {
        // Negotiation runs on every call before the command is sent, even when the socket already
        // exists.
        requestConnection();
        return new CommandSocksMethod(this, configBuilder.getSocksCommand(), udpAddress).doRequest();
    }

    @Override
    public boolean isClosed() {
        // A proxy that never connected counts as closed, so close does nothing for it.
        if (proxySocket == null) {
            return true;
        }
        return proxySocket.isClosed();
    }

    @Override
    public void close() {
        if (isClosed()) return;
        Utils.close(proxySocket);
    }


    public static class ConfigBuilder {
        private InetSocketAddress proxyAddress;
        private List<AuthSocksMethod> authMethods = new ArrayList<>();
        private CommandSocksMethod.SocksCommand socksCommand;
        private UserNamePwdAuthSocksMethod.UserCredentials userCredentials;


        public ConfigBuilder setUserCredentials(UserNamePwdAuthSocksMethod.UserCredentials userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public ConfigBuilder setProxyAddress(InetSocketAddress socksAddr) {
            this.proxyAddress = socksAddr;
            return this;
        }

        public InetSocketAddress getInetSocketAddress() {
            return proxyAddress;
        }

        public List<AuthSocksMethod> getAuthMethods() {
            return authMethods;
        }

        public ConfigBuilder setSocksCommand(CommandSocksMethod.SocksCommand socksCommand) {
            this.socksCommand = socksCommand;
            return this;
        }

        public CommandSocksMethod.SocksCommand getSocksCommand() {
            return socksCommand;
        }

        public SocksProxy create() {
            Preconditions.checkNotNull(socksCommand, "socksCommand is null");
            Preconditions.checkNotNull(this.proxyAddress, "socks proxyAddress is null");

            // No-authentication is always offered first. Username and password are added only when
            // credentials are set and report themselves valid. Each call to create appends to the
            // same list again.
            authMethods.add(new NoAuthSocksMethod());
            if (userCredentials != null && userCredentials.isValid()) {
                authMethods.add(new UserNamePwdAuthSocksMethod(userCredentials));
            }

            return new Socks5(this);
        }
    }
}
