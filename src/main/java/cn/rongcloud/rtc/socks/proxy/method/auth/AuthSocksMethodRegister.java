package cn.rongcloud.rtc.socks.proxy.method.auth;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;

import java.util.HashMap;
import java.util.Map;

public class AuthSocksMethodRegister {
    /**
     * Static and shared by every proxy. The method registered last for a code is the one dispatched.
     */
    private final static Map<Integer, AuthSocksMethod> sAuthMethodMaps = new HashMap<>();
    /**
     * A later instance with other credentials replaces the earlier one, so each handshake
     * authenticates with the current proxy's credentials.
     */
    public static void registerAuthSocksMethod(Integer authType, AuthSocksMethod authSocksMethod) {
        sAuthMethodMaps.put(authType, authSocksMethod);
    }


    /**
     * An unknown code does nothing and raises no error. The step then goes straight on to the next
     * request.
     */
    public static void dispatchAuthentication(SocksProxy proxy, int authType) {
        if(sAuthMethodMaps.containsKey(authType)) {
            AuthSocksMethod authSocksMethod = sAuthMethodMaps.get(authType);
            if(authSocksMethod != null) {
                authSocksMethod.attachSocksProxy(proxy);
                authSocksMethod.doAuthentication();
            }
        }
    }
}
