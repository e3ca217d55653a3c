package cn.rongcloud.rtc.socks.proxy.method.auth;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;

import java.util.HashMap;
import java.util.Map;

public class AuthSocksMethodRegister {
    /**
     * Static and shared by every proxy. The first method registered for a code wins for the life
     * of the process.
     */
    private final static Map<Integer, AuthSocksMethod> sAuthMethodMaps = new HashMap<>();
    /**
     * Duplicate codes are ignored, so a later instance with other credentials never replaces the
     * first.
     */
    public static void registerAuthSocksMethod(Integer authType, AuthSocksMethod authSocksMethod) {
        if(!sAuthMethodMaps.containsKey(authType)) {
            sAuthMethodMaps.put(authType, authSocksMethod);
        }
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
