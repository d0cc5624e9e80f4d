/*
 * A Runnable that passes a credit balance value to the response delegate when run.
 */
package uk.vallaren.connect;

/**
 * Tells the response delegate the new credit balance.
 */
class CreditBalanceChangedTask implements Runnable {
    final ConnectComms comms;
    final int balance;

    CreditBalanceChangedTask(ConnectComms comms, int balance) {
        this.comms = comms;
        this.balance = balance;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            // The balance is the value captured at construction.
            comms.responseDelegate.get().creditBalanceUpdated(balance);
        }
    }
}
