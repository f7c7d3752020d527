/*
 * A read-only grid that shows the WSE server URL, the WSE session, the project session and a fixed
 * TalbeTec URL. The setters only store strings. The text fields show the new values the next time
 * paintComponent runs, so a caller must trigger a repaint after setting them, as ConnexionPanel
 * does through its parent.
 */
package mivirio.panels;

import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WSEInformationPanel extends JPanel
{
    private String urlText;
    private String sessionText;
    private String projectSessionText;
    private JTextField url;
    private JTextField session;
    private JTextField projectSession;

    public WSEInformationPanel() {
        setBorder(BorderFactory.createTitledBorder("WSE Informations"));

        urlText = "";
        sessionText = "";
        projectSessionText = "";
        // Shows "null" until the first paint, which replaces it with urlText, initially empty.
        url = new JTextField("null");
        url.setEditable(false);
        JTextField talbeTecUrl = new JTextField("http://talbetec-web.example/TalbeTec/");
        talbeTecUrl.setEditable(false);
        session = new JTextField("");
        session.setEditable(false);
        projectSession = new JTextField("");
        projectSession.setEditable(false);
        // Four label and field pairs, with the label in the left column and the field in the
        // right.
        setLayout(new GridLayout(4, 2));
        add(new JLabel("WSE Server URL"));
        add(url);
        add(new JLabel("WSE Session"));
        add(session);
        add(new JLabel("WSE Project Session"));
        add(projectSession);
        add(new JLabel("TalbeTec URL"));
        add(talbeTecUrl);
    }

    public void setUrl( String val ) {
        urlText = val;
    }

    public void setSession( String val ) {
        sessionText = val;
    }

    public void setProjectSession( String val ) {
        projectSessionText = val;
    }

    @Override
    public void paintComponent( Graphics g ) {
        super.paintComponent(g);
        url.setText(urlText);
        session.setText(sessionText);
        projectSession.setText(projectSessionText);
    }
}
