/*
 * Sends a SOCKS5 command request (connect, bind or UDP associate) for one destination and parses
 * the server's reply. buildRequest lays out the version, command, reserved byte, address type,
 * address and big-endian port. The base class's doRequest sends these bytes and passes the stream
 * to onResponse, which reads the variable-length reply according to its address type byte. A reply
 * whose status is not success closes the proxy before the response is returned, and
 * CommandSocksResponse decodes the bound address and port from the stored bytes.
 */
package cn.rongcloud.rtc.socks.proxy.method.impl;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;
import cn.rongcloud.rtc.socks.proxy.method.AbstractSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.SocksResponse;

import io.rong.common.utils.checks.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CommandSocksMethod extends AbstractSocksMethod<CommandSocksMethod.CommandSocksResponse> {
    private static final int RESERVED = 0x00;

    private static final int ADDRESS_IPV4 = 0x01;
    private static final int ADDRESS_DOMAIN_NAME = 0x03;
    private static final int ADDRESS_IPV46 = 0x04;

    private static final int COMMAND_CONNECT = 0x01;
    private static final int COMMAND_BIND = 0x02;
    private static final int COMMAND_UDP_ASSOCIATE = 0x03;

    private static final int LENGTH_OF_IPV4 = 4;
    private static final int LENGTH_OF_IPV6 = 16;


    /**
     * Checked non-null in the constructor; whether its address is resolved selects the domain-name
     * form or the IP form of the request.
     */
    private InetSocketAddress destSocketAddress;
    private SocksCommand socksCommand;


    public CommandSocksMethod(SocksProxy proxy, SocksCommand socksCommand,
                              InetSocketAddress destSocketAddress) {
        super(proxy);
        Preconditions.checkNotNull(destSocketAddress, "socketAddress is null");

        this.socksCommand = socksCommand;
        this.destSocketAddress = destSocketAddress;
    }


    @Override
    protected byte[] buildRequest() {
        InetSocketAddress inetSocketAddress = destSocketAddress;
        // Uses the resolved address bytes, or the length-prefixed host name when unresolved.
        byte[] address;
        if (inetSocketAddress.getAddress() != null) {
            address = inetSocketAddress.getAddress().getAddress();
        } else {
            // The host name is encoded as US-ASCII and its byte count goes in one leading byte, so
            // the address part is 1 + n bytes; for example, an 11-character name gives 12 bytes.
            byte[] host = inetSocketAddress.getHostName().getBytes(StandardCharsets.US_ASCII);
            address = new byte[1 + host.length];
            address[0] = (byte) host.length;
            System.arraycopy(host, 0, address, 1, host.length);
        }
        int addressLength = address.length;
        int port = inetSocketAddress.getPort();
        byte addressType = -1;
        byte[] requestBytes = null;
        // The form is chosen by resolution first and then by raw address length: 4 bytes is IPv4
        // and 16 is IPv6. Each request is 6 + address bytes: version, command, reserved, type,
        // then the address and two port bytes.
        if (inetSocketAddress.getAddress() == null) {// domain name
            addressType = ADDRESS_DOMAIN_NAME;
            requestBytes = new byte[6 + addressLength];
        } else if (addressLength == LENGTH_OF_IPV4) {// ipv4
            addressType = ADDRESS_IPV4;
            requestBytes = new byte[6 + addressLength];
        } else if (addressLength == LENGTH_OF_IPV6) {// ipv6
            addressType = ADDRESS_IPV46;
            requestBytes = new byte[6 + addressLength];
        }

        if (requestBytes == null) {
            return new byte[1];
        }

        requestBytes[0] = SOCKS_VERSION;
        requestBytes[1] = (byte) socksCommand.getValue();
        requestBytes[2] = (byte) RESERVED;
        requestBytes[3] = addressType;

        // In the domain form the copied address already starts with its length byte.
        System.arraycopy(address, 0, requestBytes, 4, addressLength);

        int pos = 4 + addressLength;

        int index = (port & 0xff00) >> 8;

        requestBytes[pos] = (byte) index;
        requestBytes[pos + 1] = (byte) (port & 0xff);

        return requestBytes;
    }

    @Override
    public CommandSocksResponse onResponse(InputStream in) throws IOException {


        // Collects every reply byte read, so the response keeps the header, address and port
        // together.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // the fourth header byte is the address type
        int lastByte = 0;
        // Reads the version, reply status, reserved byte and address type in order; after the
        // loop, lastByte holds the type.
        for (int i = 0; i < 4; i++) {
            lastByte = in.read();
            bos.write(lastByte);
        }

        byte addressType = (byte) lastByte;

        switch (addressType) {
            case ADDRESS_IPV4:
                // An IPv4 reply carries 4 address bytes plus 2 port bytes, 10 bytes in all.
                for (int i = 0; i < LENGTH_OF_IPV4 + 2; i++) {
                    bos.write(in.read());
                }
                break;
            case ADDRESS_DOMAIN_NAME:
                // The domain form has a length byte, that many name bytes, then 2 port bytes; for
                // example, a len of 9 reads 11 more bytes.
                int len = in.read();
                bos.write(len);
                for (int i = 0; i < len + 2; i++) {
                    bos.write(in.read());
                }
                break;
            case ADDRESS_IPV46:
                // An IPv6 reply carries 16 address bytes plus 2 port bytes, 22 bytes in all.
                for (int i = 0; i < LENGTH_OF_IPV6 + 2; i++) {
                    bos.write(in.read());
                }
                break;

            default:
                // Any other type byte throws before a response is built or the proxy is closed.
                throw new RuntimeException("Address type not support, "
                        + "type value: " + addressType);
        }

        byte[] replyBytes = bos.toByteArray();
        byte[] trimBytes = new byte[replyBytes.length];
        System.arraycopy(replyBytes, 0, trimBytes, 0, trimBytes.length);
        CommandSocksResponse response = new CommandSocksResponse(trimBytes);
        // A non-zero status closes the proxy but still returns the response, so callers see the
        // failure only through isSuccess.
        if (!response.isSuccess()) {
            proxy.close();
        }
        return response;
    }

    /**
     * Wraps the raw reply bytes read by onResponse; each accessor indexes into them by the SOCKS5
     * reply layout.
     */
    public static class CommandSocksResponse implements SocksResponse {
        private byte[] replyBytes;

        public CommandSocksResponse(byte[] replyBytes) {
            this.replyBytes = replyBytes;
        }

        @Override
        public boolean isSuccess() {
            // Ten bytes is the shortest full reply (IPv4), so a shorter array counts as failure.
            // Byte 1 is the reply status, and zero means success.
            if (replyBytes.length < 10) {
                return false;
            }
            return replyBytes[1] == 0;
        }

        /**
         * Returns the textual bound address for IPv4 and IPv6 replies. It returns an empty string
         * for a domain reply, or when InetAddress rejects the bytes.
         */
        public String getIp() {
            String ip = "";
            byte[] address = null;
            byte addressType = replyBytes[3];
            switch (addressType) {
                case ADDRESS_IPV4:
                    address = new byte[LENGTH_OF_IPV4];
                    break;
                case ADDRESS_IPV46:
                    address = new byte[LENGTH_OF_IPV6];
                    break;

            }
            if (address == null) {
                return ip;
            }

            // The address starts right after the four header bytes.
            System.arraycopy(replyBytes, 4, address, 0, address.length);

            try {
                ip = InetAddress.getByAddress(address).getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ip;
        }

        /**
         * The port is always the last two bytes, big-endian, whatever the address type.
         */
        public int getPort() {
            return bytesToInt(replyBytes[replyBytes.length - 2],
                    replyBytes[replyBytes.length - 1]);
        }


        public static int bytesToInt(byte high, byte low) {

            // For example, high 0x04 and low 0x38 give 1080.
            return (toInt(high) << 8) | toInt(low);
        }


        public static int toInt(byte data) {
            // Masks to 0..255, so a negative byte such as (byte) 0x90 becomes 144 instead of
            // sign-extending.
            return data & 0xff;
        }
    }


    /**
     * Each constant's value is the command code written into byte 1 of the request.
     */
    public enum SocksCommand {
        /**
         * Establishes a TCP/IP stream connection
         */
        CONNECT(COMMAND_CONNECT),

        /**
         * Establishes a TCP/IP port binding
         */
        BIND(COMMAND_BIND),

        /**
         * Associates an UDP port for UDP messages
         */
        UDP_ASSOCIATE(COMMAND_UDP_ASSOCIATE);

        private int value;

        SocksCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
