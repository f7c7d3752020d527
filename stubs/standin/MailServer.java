// Stand-in for the mail server (smtp.gmail.com:465, smtps): an SMTP-over-TLS receiver that takes any login and prints each mail.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MailServer {

    /** Password of the key store, which is also the trust store of the plug-in's JVM. */
    public static final String PASSWORD = "changeit";

    /** One mail received: the envelope sender and recipients, the subject and the text. */
    public static class Mail {
        public final String from;
        public final List<String> to;
        public final String subject;
        public final String body;

        Mail(String from, List<String> to, String subject, String body) {
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private final ServerSocket serverSocket;
    private final String host;
    private final List<Mail> mails = new ArrayList<>();

    private MailServer(ServerSocket serverSocket, String host) {
        this.serverSocket = serverSocket;
        this.host = host;
    }

    /**
     * Listens for SMTP over TLS on host:port. The key pair is read from keyStore (PKCS12,
     * password PASSWORD), made there with keytool first when the file does not exist yet.
     */
    public static MailServer start(String host, int port, File keyStore) throws Exception {
        if (!keyStore.exists()) {
            Process keytool = new ProcessBuilder(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                    "-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=smtp.gmail.com", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed to make " + keyStore);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        ServerSocket serverSocket = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName(host));
        MailServer server = new MailServer(serverSocket, host);
        Thread accept = new Thread(server::accept, "mail-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** The mails received so far, oldest first. */
    public List<Mail> mails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> session(socket), "mail-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("[mail] " + e);
                }
            }
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
            String from = null;
            List<String> to = new ArrayList<>();
            reply(out, "220 " + host + " ESMTP");
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                String argument = line.length() > 5 ? line.substring(5).trim() : "";
                switch (command) {
                    case "EHLO":
                        reply(out, "250-" + host + "\r\n250 AUTH LOGIN");
                        break;
                    case "AUTH":
                        if (!auth(argument, in, out)) {
                            return;
                        }
                        break;
                    // MAIL is taken before or without any AUTH and for any sender, whereas the
                    // authenticated server this answers for refuses mail until a login succeeds.
                    case "MAIL":
                        from = address(argument);
                        to.clear();
                        reply(out, "250 OK");
                        break;
                    case "RCPT":
                        to.add(address(argument));
                        reply(out, "250 OK");
                        break;
                    // DATA is taken even when no RCPT came first, and the mail is then stored with
                    // an empty recipient list; a server following RFC 5321 answers 503 in that
                    // case.
                    case "DATA":
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                        }
                        // The mail is only kept in memory and printed, never relayed to the listed
                        // recipients.
                        received(from, new ArrayList<>(to), data.toString());
                        from = null;
                        to.clear();
                        reply(out, "250 OK");
                        break;
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    default:
                        reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException | MessagingException e) {
            System.err.println("[mail] " + e);
        }
    }

    /** AUTH LOGIN, with or without the initial response; any password is taken. */
    private static boolean auth(String argument, BufferedReader in, Writer out) throws IOException {
        String[] parts = argument.split(" ", 2);
        String initial = parts.length > 1 ? parts[1] : null;
        if (initial == null) {
            reply(out, "334 " + Base64.getEncoder().encodeToString("Username:".getBytes()));
            initial = in.readLine();
        }
        String user = decode(initial);
        reply(out, "334 " + Base64.getEncoder().encodeToString("Password:".getBytes()));
        // The password line is read and dropped, so the 535 answer a real server gives for wrong
        // credentials never occurs here; only a closed connection ends the login.
        if (in.readLine() == null) {
            return false;
        }
        System.out.println("[mail] login " + user);
        reply(out, "235 Authentication successful");
        return true;
    }

    private void received(String from, List<String> to, String data) throws MessagingException, IOException {
        MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
        StringBuilder body = new StringBuilder();
        Object content = message.getContent();
        if (content instanceof Multipart) {
            Multipart parts = (Multipart) content;
            for (int i = 0; i < parts.getCount(); i++) {
                BodyPart part = parts.getBodyPart(i);
                if (part.isMimeType("text/*")) {
                    body.append(part.getContent());
                }
            }
        } else {
            body.append(content);
        }
        Mail mail = new Mail(from, to, message.getSubject(), body.toString());
        synchronized (mails) {
            mails.add(mail);
        }
        System.out.println("[mail] from " + mail.from + " to " + String.join(", ", mail.to));
        System.out.println("Subject: " + mail.subject);
        System.out.println(mail.body);
    }

    private static String address(String argument) {
        int open = argument.indexOf('<');
        int close = argument.indexOf('>', open + 1);
        return open >= 0 && close > open ? argument.substring(open + 1, close) : argument.replaceFirst("(?i)^(FROM|TO):", "").trim();
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
