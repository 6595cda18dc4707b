/*
 * Stand-in for the SDK vendor's server, on this machine's loopback: it answers the latest plugin
 * version request (GET /sdk/latestVersion) from what it is started with, and serves the plugin file
 * at the download URL it gives (GET /sdk/plugin.apk; 404 when there is no file), unless it is told
 * to give another download address.
 */
package com.lanlatec.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SdkServer {

    private final HttpServer server;
    private volatile String downloadUrl;

    /**
     * respCode "200" answers versionCode, forceUpdate and the download URL; any other code answers
     * with message. port 0 takes a free port.
     */
    public SdkServer(int port, final String respCode, final String message, final int versionCode,
                     final int forceUpdate, final File plugin) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/latestVersion", exchange -> {
            try {
                JSONObject answer = new JSONObject().put("respCode", respCode).put("message", message);
                if ("200".equals(respCode)) {
                    answer.put("data", new JSONObject()
                            .put("versionCode", String.valueOf(versionCode))
                            .put("downloadUrl", downloadUrl)
                            .put("forceUpdate", forceUpdate));
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 500, new byte[0]);
            }
        });
        server.createContext("/sdk/plugin.apk", exchange -> {
            if (plugin != null && plugin.isFile()) {
                send(exchange, 200, Files.readAllBytes(plugin.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        downloadUrl = getBaseUrl() + "sdk/plugin.apk";
        server.start();
    }

    /** Gives url as the download address from now on. */
    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
