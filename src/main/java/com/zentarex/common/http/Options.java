package com.zentarex.common.http;

import java.io.IOException;

/**
 * The collection of settings used by the client to access the server.
 */
public interface Options {

    /**
     * This method returns the major version of the protocol.
     * @return the major version
     */
    public int getMajorVersion();

    /**
     * This method returns the minor version of the protocol.
     * @return the minor version
     */
    public int getMinorVersion();

    /**
     * This methods returns the host of the server.
     * @return the server host
     */
    public String getHost();

    /**
     * This methods returns the port of the server.
     * @return the server port
     */
    public int getPort();

    /**
     * Whether debugging is on.
     * @return true if the client is debugging
     */
    public boolean isDebug();

    /**
     * Whether it is enabled.
     * @return true if it is enabled.
     */
    public boolean isEnabled();

    /**
     * Whether connect using https.
     * @return true if using secure layer.
     */
    public boolean isSecure();

    /**
     * @return Returns the username.
     */
    public String getUsername();

    /**
     * @return Returns the password.
     */
    public String getPassword();

    /**
     * @return Returns the api-token.
     */
    public String getToken();

    /**
     * @return Returns the buffer size.
     */
    public int getBufferSize();

    /**
     * Gets the maximum number of connections.
     */
    public int getMaxConnections();

    /**
     * @return Returns the timeout.
     */
    public int getTimeout();

    /**
     * Gets the maximum retry count.
     */
    public int getRetryCount();

    /**
     * @return Returns the size stored for the given name.
     */
    public long getEntrySize(String name);

    /**
     * Encrypts the plain bytes.
     */
    public byte[] encrypt(byte[] bytes) throws IOException;

    /**
     * Decrypts the given cipher bytes.
     */
    public byte[] decrypt(byte[] bytes) throws IOException;

    /**
     * @return Returns associated tags.
     */
    public String[] getTags();



}
