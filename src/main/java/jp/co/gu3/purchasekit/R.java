package jp.co.gu3.purchasekit;

public final class R {
    private R() {
    }
}
