/*
 * Tests registry loading: an application registry chosen by serverApp and found through
 * registryPath, and the alert shown when the registry at the code base cannot be read. The first
 * test runs through FormsSession; the second builds its own page and AppletViewer, with a code
 * base that holds no registry.
 */
package oracle.forms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import oracle.forms.ui.VTextField;

import org.junit.Test;

import sun.applet.AppletViewer;

public class RegistryTest {
    /**
     * The application's registry overrides the system's entries in the same section; required fields
     * take its colour until the server drops them.
     */
    @Test
    public void appRegistryAndRequiredFieldColours() throws Exception {
        File dir = Files.createTempDirectory("appreg").toFile();
        // requiredFieldVABGColor 0,0,255 is the colour compared with Color.blue below.
        Files.writeString(new File(dir, "myapp.dat").toPath(),
                "# app\n[app.ui]\nrequiredFieldVA=true\nrequiredFieldVABGColor=0,0,255\n\n"
                + "[other]\nrequiredFieldVA=false\n");
        // The format slots are the handler id, the second number of 135 and the item's text; two
        // items, 12 and 13, are made from it.
        String item = "1 4 %d 920=int:11 135=point:20,%d 137=point:150,22 131=str:\"%s\"\n";
        // The first 291 turn lists items 12 and 13 and the second lists only 13, so only item 13,
        // with text b, should keep the colour.
        String script = FormsSession.WINDOW + String.format(item, 12, 20, "a") + String.format(item, 13, 60, "b")
                + "2 1 1 291=msg:{2 0 0 170=int:12 170=int:13}\n2 1 1 291=msg:{2 0 0 170=int:13}\nend\n";
        try (FormsSession s = new FormsSession(script, "serverApp=myapp", "registryPath=" + dir.toURI())) {
            // This waits for the client's 291=bool:true before checking any colours.
            s.expect("291=bool:true");
            assertEquals(2, s.find(VTextField.class).size());
            for (VTextField field : s.find(VTextField.class))
                assertEquals(field.getText().equals("b"), Color.blue.equals(field.getBackground()));
        }
    }

    /** Without the registry at the code base the client alerts REGMIS and does not connect. */
    @Test
    public void missingRegistryAlerts() throws Exception {
        File dir = Files.createTempDirectory("noreg").toFile();
        File page = new File(dir, "page.html");
        // The code base "." is this temp directory, which holds no registry file.
        Files.writeString(page.toPath(), "<applet code=\"oracle.forms.engine.Main\" codebase=\".\" width=600 height=400>"
                + "<param name=\"serverArgs\" value=\"x\"></applet>");
        AppletViewer viewer = new AppletViewer(page.toURI().toURL());
        try {
            viewer.run();
            String text = SessionTest.alertText(viewer).replace(" ", ""); // long words wrap anywhere
            // The expected path is the code base URI followed by
            // oracle/forms/registry/Registry.dat.
            assertTrue(text, text.contains("Cannotreadtheregistry" + dir.toURI() + "oracle/forms/registry/Registry.dat"));
            assertFalse(((Main) viewer.getApplet()).isRunning());
        } finally {
            // dispose is posted to the event thread.
            EventQueue.invokeLater(viewer::dispose);
        }
    }
}
