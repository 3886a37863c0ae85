package com.telvozo.pos.payment;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for the CashDro cash machine (reached over the network in the real shop): a plain
 * simulated machine that takes each sale or payout at once and reports it finished, so the
 * payment window runs without the device. Amounts in operation statuses are in cents.
 */
public class CashDro {

    private static CashDro instance;

    public int test;
    private final String user;
    private final String host;
    private int lastId;
    private final Map<String, JSONObject> operations = new HashMap<>();

    private CashDro(String user, String host) {
        this.user = user;
        this.host = host;
    }

    public static synchronized CashDro getInstance(String user, String password, String host) {
        if (instance == null) {
            instance = new CashDro(user, host);
        }
        return instance;
    }

    /** 1 when the machine answers. */
    public int doTest() {
        return 1;
    }

    public JSONObject doSale(String operator, double amount) {
        return start(amount);
    }

    public JSONObject doPayment(String operator, double amount) {
        return start(amount);
    }

    private synchronized JSONObject start(double amount) {
        String id = String.valueOf(++lastId);
        long cents = Math.round(amount * 100);
        JSONObject op = new JSONObject();
        op.put("state", "F");
        op.put("total", cents);
        op.put("totalin", cents);
        op.put("totalout", 0);
        operations.put(id, op);
        return new JSONObject().put("code", 1).put("data", id);
    }

    public synchronized JSONObject checkOperationStatus(String operationId) {
        return operations.get(operationId);
    }

    public synchronized void doEndFinish(String operationId) {
        JSONObject op = operations.get(operationId);
        if (op != null) {
            op.put("state", "F");
        }
    }

    public synchronized void doEndCancel(String operationId) {
        JSONObject op = operations.get(operationId);
        if (op != null) {
            op.put("state", "C");
            op.put("totalout", op.getLong("totalin"));
        }
    }

    public synchronized void setOperationImported(String operationId) {
        operations.remove(operationId);
    }
}
