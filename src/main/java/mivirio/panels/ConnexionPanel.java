/*
 * Panel with a Connection button and three link buttons that stay disabled until a connection is
 * made. Connection picks the WSE URL from isLocal, fills the project's information panel with that
 * URL and with TalbeTecStarter's session ids, starts TalbeTecStarter, and then calls
 * setIsConnected(true). setIsConnected attaches browser-opening listeners on the Swing event
 * thread and swaps which buttons are enabled. The panel depends on TalbeTecMainAction having
 * stored an information panel for the project passed to the constructor.
 */
package mivirio.panels;

import com.intellij.openapi.project.Project;

import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import talbetec.TalbeTecStarter;

import welbenia.IDEUtils;

import mivirio.TalbeTecMainAction;

public class ConnexionPanel extends JPanel
{
    /**
     * Index 0 is used when isLocal is false and index 1 when it is true, as chosen in the
     * Connection listener.
     */
    private static String[] PRE_SAVED_URLS = {
        "http://wse-server.example:80",
        "http://localhost:80"
    };

    private static String[] PRE_SAVED_SESSIONS = {
        "eclipse",
    };

    /**
     * Static and shared by every panel; it selects the WSE URL, the page base URL, and whether
     * "&local=true" is appended to page links.
     */
    private static boolean isLocal = false;
    private static String remoteURL = "http://talbetec-web.example/TalbeTec/";
    private static String localURL = "http://localhost/talbetec/";

    JComboBox urlComboBox;
    JComboBox sessionComboBox;
    JButton btConnection;
    JButton disconnect;
    boolean isConnected = false;

    JButton classDiagram;
    JButton sequenceDiagram;
    JButton contextRemote;
    JButton landingPage;

    public ConnexionPanel( Project project ) {
        // Four rows in one column, filled by the four buttons added below: Connection, class
        // diagram, sequence diagram and landing page.
        setLayout(new GridLayout(4, 1));
        setBorder(BorderFactory.createTitledBorder("TalbeTec"));
        btConnection = new JButton("Connection");
        btConnection.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The null check uses the project held by IDEUtils, while the information panel
                // below is looked up with the constructor's project.
                Project p = IDEUtils.getIntelliJProject();
                if (p == null) {
                    IDEUtils
                        .notify("Project is not loaded yet. Try again soon.",
                                "TalbeTec",
                                IDEUtils.NotificationType.WARNING);
                    return;
                }

                String URL = PRE_SAVED_URLS[0];
                if (ConnexionPanel.isLocal) {
                    URL = PRE_SAVED_URLS[1];
                }

                // The information panel gets the session ids that TalbeTecStarter holds before start
                // runs.
                TalbeTecMainAction.getWseInformationPanel(project).setUrl(URL);
                TalbeTecMainAction.getWseInformationPanel(project).setSession(TalbeTecStarter.getInteractionSession());
                TalbeTecMainAction.getWseInformationPanel(project).setProjectSession(TalbeTecStarter.getProjectSession());
                // A URISyntaxException is only logged, and execution falls through to
                // setIsConnected(true) as well.
                try {
                    TalbeTecStarter.start(new URI(URL));
                } catch (URISyntaxException ex) {
                    Logger.getRootLogger().warn("ConnexionPanel action Exception", ex);
                }
                setIsConnected(true);
                // Repainting the parent makes WSEInformationPanel.paintComponent copy the values
                // just set into its text fields.
                if ( getParent() != null ) {
                    getParent().repaint();
                }
            }
        });
        add(btConnection);
        classDiagram = new JButton("TalbeTec Class Diagram");
        classDiagram.setEnabled(false);
        sequenceDiagram = new JButton("TalbeTec Sequence Diagram");
        sequenceDiagram.setEnabled(false);
        contextRemote = new JButton("TalbeTec Contextual Remote (WIP)");
        contextRemote.setEnabled(false);
        landingPage = new JButton("TalbeTec Landing Page");
        landingPage.setEnabled(false);
        add(classDiagram);
        add(sequenceDiagram);
        add(landingPage);
        disconnect = new JButton("deconnection");
        disconnect.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent arg0 ) {
            }
        });
    }

    private static String getBaseURL() {
        return isLocal ? localURL : remoteURL;
    }

    /**
     * The session ids are read when this method is called, not when a button is clicked, so the
     * links keep the ids from the time of connection.
     */
    public void setIsConnected( boolean b ) {
        isConnected = b;
        final String session = TalbeTecStarter.getInteractionSession();
        final String projectSession = TalbeTecStarter.getProjectSession();
        // Listener and enabled-state changes run later on the Swing event thread, not on the
        // caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // listeners are attached only once, on the first connection
                if (classDiagram.getActionListeners().length == 0) {
                    classDiagram.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                // For example, with session "s1", project session "p1" and isLocal
                                // false, the browser opens
                                // ".../TalbeTec/classDiagram.html?sessionId=s1&projectSessionId=p1".
                                Desktop.getDesktop().browse(new URI(getBaseURL() + "classDiagram.html?sessionId=" + session + "&projectSessionId=" + projectSession + (ConnexionPanel.isLocal ? "&local=true" : "")));
                            } catch (Exception ex) {
                                Logger.getRootLogger().warn("ConnexionPanel visu click Exception", ex);
                            }
                        }
                    });

                    sequenceDiagram.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                Desktop.getDesktop().browse(new URI(getBaseURL() + "sequenceDiagram.html?sessionId=" + session + "&projectSessionId=" + projectSession + (ConnexionPanel.isLocal ? "&local=true" : "")));
                            } catch (Exception ex) {
                                Logger.getRootLogger().warn("ConnexionPanel seq click Exception", ex);
                            }
                        }
                    });

                    contextRemote.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                Desktop.getDesktop().browse(new URI(getBaseURL() + "contextualRemote.html?sessionId=" + session + "&projectSessionId=" + projectSession + (ConnexionPanel.isLocal ? "&local=true" : "")));
                            } catch (Exception ex) {
                                Logger.getRootLogger().warn("ConnexionPanel piano click Exception", ex);
                            }
                        }
                    });

                    landingPage.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                Desktop.getDesktop().browse(new URI(getBaseURL() + "landingPage.html?sessionId=" + session + "&projectSessionId=" + projectSession + (ConnexionPanel.isLocal ? "&local=true" : "")));
                            } catch (Exception ex) {
                                Logger.getRootLogger().warn("ConnexionPanel landingpage click Exception", ex);
                            }
                        }
                    });
                }
                // With b true, Connection is disabled and the three added link buttons are
                // enabled; b false reverses this.
                btConnection.setEnabled(!b);
                classDiagram.setEnabled(b);
                sequenceDiagram.setEnabled(b);
                landingPage.setEnabled(b);
            }
        });
    }

    /**
     * The disconnect button is disabled again on every repaint of this panel.
     */
    @Override
    public void paintComponent( Graphics g ) {
        super.paintComponent(g);
        disconnect.setEnabled(false);
    }
}
