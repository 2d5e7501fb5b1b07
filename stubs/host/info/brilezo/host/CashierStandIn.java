// Stand-in for the shop's cashier program, which cannot be had here: the TCP peer of the app on
// the LAN (port 23688). It keeps the store's queue tables and orders, loaded from
// stubs/host/cashier.json, answers the app's requests from them, and pushes changes typed as
// commands to every connected app.
package info.brilezo.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames are JSON objects each ending in "\n". The app sends {"action":N,"data":{...}}; the
 * cashier answers 1008 (login), 2028 (the tables, an array) and 2029 (the orders), answers each
 * heartbeat (2) with {"action":1}, and keeps the crash reports (10). Commands (see HELP) change the
 * state and push 2223 (orders), 2237 (tables) or 2171 (a call) to every client.
 */
public class CashierStandIn {

    static final String HELP = "add A | call A3 | take A3 | delete A3 | table add D 包间 | table remove D"
            + " | drop | close | list | help";

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());
    private final JSONArray tables;
    private final JSONArray orders;
    private long nextId;

    private CashierStandIn(int port) throws IOException {
        JSONObject data = JSON.parseObject(new String(
                Files.readAllBytes(new File(CloudStandIn.dir(), "cashier.json").toPath()), StandardCharsets.UTF_8));
        tables = data.getJSONArray("tables");
        orders = data.getJSONArray("orders");
        for (Object row : tables) {
            nextId = Math.max(nextId, ((JSONObject) row).getLongValue("_id"));
        }
        for (Object row : orders) {
            nextId = Math.max(nextId, ((JSONObject) row).getLongValue("_id"));
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        try {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            server.close();
            throw e;
        }
        Thread accept = new Thread(this::accept, "cashier-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on 127.0.0.1:port with fresh state from cashier.json. */
    public static CashierStandIn start(int port) throws IOException {
        CashierStandIn cashier = new CashierStandIn(port);
        System.out.println("cashier stand-in on 127.0.0.1:" + port + "; commands: " + HELP);
        return cashier;
    }

    /** Closes the server and all clients. */
    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed anyway
        }
        closeAll(false);
    }

    /** The data of each crash report (action 10) received, in arrival order. */
    public List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                if (server.isClosed()) {
                    closeAll(false); // stopped meanwhile
                }
                Thread reader = new Thread(() -> serve(socket), "cashier-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // server closed
            }
        }
    }

    private void serve(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject frame = JSON.parseObject(line.trim());
                if (frame != null) {
                    answer(socket, frame.getIntValue("action"), frame.get("data"));
                }
            }
        } catch (IOException | RuntimeException e) {
            // link gone (or a frame that is not JSON: the link is dropped)
        } finally {
            clients.remove(socket);
            close(socket);
        }
    }

    private synchronized void answer(Socket socket, int action, Object data) {
        switch (action) {
            case 2:
                send(socket, 1, null);
                break;
            case 1008:
                JSONObject login = new JSONObject();
                login.put("logined", true);
                send(socket, 1008, login);
                break;
            case 2028:
                send(socket, 2028, live(tables));
                break;
            case 2029:
                JSONObject answer = new JSONObject();
                answer.put("success", true);
                answer.put("queueOrderDataArrayList", live(orders));
                send(socket, 2029, answer);
                break;
            case 10:
                String report = JSON.toJSONString(data);
                crashReports.add(report);
                System.out.println("cashier: crash report from the app (" + report.length() + " chars): "
                        + (report.length() > 600 ? report.substring(0, 600) + " ..." : report));
                break;
            default:
                System.out.println("cashier: action " + action + " not known, not answered");
        }
    }

    /**
     * Runs one command, pushes what changed to every client, and returns (and prints) what it did.
     */
    public synchronized String command(String line) {
        String[] words = line.trim().split("\\s+");
        String result;
        String cmd = words[0].toLowerCase();
        if (words.length == 2 && cmd.equals("add")) {
            JSONObject table = table(words[1]);
            if (table == null) {
                result = "no table with prefix " + words[1];
            } else {
                JSONObject order = new JSONObject();
                order.put("_id", ++nextId);
                order.put("codePrefix", words[1]);
                order.put("code", lastCode(words[1]) + 1);
                order.put("tableType", table.getString("tableType"));
                order.put("status", 1);
                order.put("isDelete", 0);
                orders.add(order);
                result = sync(2223, order, "added ");
            }
        } else if (words.length == 2 && (cmd.equals("call") || cmd.equals("take") || cmd.equals("delete"))) {
            JSONObject order = order(words[1]);
            if (order == null) {
                result = "no waiting number " + words[1];
            } else if (cmd.equals("call")) {
                pushAll(2171, order);
                result = "called " + words[1];
            } else if (cmd.equals("take")) {
                order.put("status", 2); // seated
                result = sync(2223, order, "taken off the queue ");
            } else {
                order.put("isDelete", 1);
                result = sync(2223, order, "deleted ");
            }
        } else if (words.length == 4 && cmd.equals("table") && words[1].equals("add")) {
            if (table(words[2]) != null) {
                result = "table with prefix " + words[2] + " already there";
            } else {
                JSONObject table = new JSONObject();
                table.put("_id", ++nextId);
                table.put("codePrefix", words[2]);
                table.put("tableType", words[3]);
                table.put("isDelete", 0);
                tables.add(table);
                result = sync(2237, table, "table added ");
            }
        } else if (words.length == 3 && cmd.equals("table") && words[1].equals("remove")) {
            JSONObject table = table(words[2]);
            if (table == null) {
                result = "no table with prefix " + words[2];
            } else {
                table.put("isDelete", 1);
                result = sync(2237, table, "table removed ");
            }
        } else if (words.length == 1 && cmd.equals("drop")) {
            result = "dropped " + closeAll(true) + " link(s)";
        } else if (words.length == 1 && cmd.equals("close")) {
            int count = pushAll(-1, null);
            closeAll(false);
            result = "closed " + count + " link(s)";
        } else if (words.length == 1 && cmd.equals("list")) {
            StringBuilder text = new StringBuilder(clients.size() + " app(s) connected");
            for (Object row : live(tables)) {
                JSONObject table = (JSONObject) row;
                text.append("\n").append(table.getString("tableType")).append(" (").append(table.getString("codePrefix")).append("):");
                for (Object o : live(orders)) {
                    JSONObject order = (JSONObject) o;
                    if (order.getString("codePrefix").equals(table.getString("codePrefix")) && order.getIntValue("status") == 1) {
                        text.append(" ").append(order.getString("codePrefix")).append(order.getIntValue("code"));
                    }
                }
            }
            result = text.toString();
        } else {
            result = words[0].isEmpty() || cmd.equals("help") ? HELP : "unknown command: " + line.trim() + "\n" + HELP;
        }
        System.out.println("cashier: " + result);
        return result;
    }

    private String sync(int action, JSONObject row, String what) {
        JSONObject data = new JSONObject();
        data.put("dataArrayList", Collections.singletonList(row));
        int count = pushAll(action, data);
        return what + row.getString("codePrefix") + (action == 2223 ? row.getString("code") : " " + row.getString("tableType"))
                + " (pushed to " + count + " app(s))";
    }

    private static JSONArray live(JSONArray rows) {
        JSONArray live = new JSONArray();
        for (Object row : rows) {
            if (((JSONObject) row).getIntValue("isDelete") == 0) {
                live.add(row);
            }
        }
        return live;
    }

    private JSONObject table(String prefix) {
        for (Object row : live(tables)) {
            if (((JSONObject) row).getString("codePrefix").equals(prefix)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** The waiting order with this number, e.g. A3. */
    private JSONObject order(String number) {
        for (Object row : live(orders)) {
            JSONObject order = (JSONObject) row;
            if ((order.getString("codePrefix") + order.getIntValue("code")).equals(number) && order.getIntValue("status") == 1) {
                return order;
            }
        }
        return null;
    }

    private int lastCode(String prefix) {
        int code = 0;
        for (Object row : orders) {
            JSONObject order = (JSONObject) row;
            if (order.getString("codePrefix").equals(prefix)) {
                code = Math.max(code, order.getIntValue("code"));
            }
        }
        return code;
    }

    private int pushAll(int action, Object data) {
        int count = 0;
        for (Socket socket : clients) {
            count += send(socket, action, data) ? 1 : 0;
        }
        return count;
    }

    private boolean send(Socket socket, int action, Object data) {
        JSONObject frame = new JSONObject(true);
        frame.put("action", action);
        if (data != null) {
            frame.put("data", data);
        }
        byte[] bytes = (frame.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes every client link; abruptly (reset, data not yet sent is lost) or plainly. */
    private int closeAll(boolean abrupt) {
        int count = 0;
        for (Socket socket : clients) {
            clients.remove(socket);
            try {
                socket.setSoLinger(abrupt, 0);
            } catch (IOException e) {
                // closed already
            }
            close(socket);
            count++;
        }
        return count;
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing more to do
        }
    }
}
