// Starts the stand-ins for the servers that the plug-in talks to, each on the loopback address
// that stubs/hosts gives the host name the code fixes: the WSE session server, the updates
// server, Cortical.io and the mail server.
package standin;

import java.io.File;

public class Servers {

    private static boolean started = false;
    public static MailServer mail;

    /**
     * Starts the four stand-ins once per JVM; the mail server's key pair is kept in keyDir.
     */
    public static synchronized void start(File keyDir) throws Exception {
        if (started) {
            return;
        }
        keyDir.mkdirs();
        WseRelay.start("127.0.0.2", 80);
        UpdatesServer.start("127.0.0.3", 80, new File("stubs/updates"));
        CorticalServer.start("127.0.0.4", 80);
        mail = MailServer.start("127.0.0.5", 465, new File(keyDir, "mail.p12"));
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "target/standin"));
        System.out.println("stand-in servers ready");
    }
}
