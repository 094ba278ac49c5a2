/*
 * Reads the server host and port from the config.properties asset and opens a plain TCP socket to
 * them inside the constructor, so construction blocks on the network. Failures are only logged,
 * leaving the socket null so isConnected reports false.
 */
package com.fenvanix.websocket;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenvanix.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

public class SocketConnector2 {

    private static final String TAG = "SocketConnetor2";

    private Socket socket;
    private String serverIp;
    private String port;

    public SocketConnector2(final Context context) {

        final AssetManager assetManager = context.getAssets();

        try (InputStream inputStream = assetManager.open("config.properties")) {
            Properties properties = new Properties();
            properties.load(inputStream);
            serverIp = properties.getProperty("serverIp");
            port = properties.getProperty("port");
        } catch (IOException e) {
            Logger.e(TAG, "Couldn't read config from assets ");
        }

        connect();
    }


    private void connect() {
        try {
            // A missing port property makes parseInt throw, which this catch absorbs like a failed
            // connect.
            socket = new Socket(serverIp, Integer.parseInt(port));
        } catch (Exception e) {
            Logger.e(TAG, "couldn't connect");
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

}
