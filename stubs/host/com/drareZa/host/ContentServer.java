// Stand-in for the app's content server (AppConst.URL_SEVER): on 127.0.0.1, <endpoint>.php answers the rows of the
// table that content/endpoints.properties names (content/tables/<table>.json, "{server}" replaced by this server's URL);
// any other path under /public_html/android_ads/ is a file of content/public_html/android_ads/.
package com.drareZa.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class ContentServer {
    static final String ROOT = "/public_html/android_ads/";
    final File dir;
    final Properties endpoints = new Properties();
    final HttpServer server;

    ContentServer(int port, File dir) throws IOException {
        this.dir = dir;
        try (Reader r = new FileReader(new File(dir, "endpoints.properties"))) {
            endpoints.load(r);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start(int port, File contentDir) throws IOException {
        return new ContentServer(port, contentDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = null;
            String type = "application/json";
            if ((method.equals("GET") || method.equals("POST")) && path.startsWith(ROOT) && !path.contains("..")) {
                String name = path.substring(ROOT.length());
                if (name.endsWith(".php")) {
                    String table = endpoints.getProperty(name.substring(0, name.length() - 4));
                    File f = new File(dir, "tables/" + table + ".json");
                    if (table != null && f.isFile()) {
                        String rows = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                        body = ("{\"success\":1,\"" + table + "\":" + rows.replace("{server}", url()) + "}")
                                .getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    File f = new File(dir, path);
                    if (f.isFile()) {
                        body = Files.readAllBytes(f.toPath());
                        type = URLConnection.guessContentTypeFromName(f.getName());
                        if (type == null) type = "application/octet-stream";
                    }
                }
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer s = start(port, new File(args.length > 1 ? args[1] : "stubs/host/content"));
        System.out.println("Content server at " + s.url());
    }
}
