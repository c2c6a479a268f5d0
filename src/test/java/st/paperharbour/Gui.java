package st.paperharbour;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Drives the Swing programs the way a user does: buttons are clicked on the event thread,
 * and modal dialogs are read and closed from the test thread.
 */
public final class Gui {
    private Gui() {
    }

    public static void onEdt(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs an action that may open a modal dialog, then waits until the event thread is free or a dialog shows. */
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
        onEdt(() -> { });
    }

    public static void click(AbstractButton button) {
        later(button::doClick);
    }

    public static void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Component> List<T> all(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(root, type, test, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            collect(child, type, test, found);
        }
    }

    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /** The showing button with this text, anywhere under root. */
    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
    }

    /** The showing window of a program's frame class. */
    public static <T extends java.awt.Frame> T showingFrame(Class<T> type) {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (type.isInstance(f) && f.isShowing()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** The newest showing dialog. */
    public static JDialog showingDialog() {
        JDialog newest = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                newest = (JDialog) w;
            }
        }
        return newest;
    }

    /** Waits for a dialog, returns its message text and closes it. */
    public static String closeDialog() {
        until(() -> showingDialog() != null, "a dialog");
        JDialog dialog = showingDialog();
        StringBuilder text = new StringBuilder();
        for (JOptionPane pane : all(dialog, JOptionPane.class, p -> true)) {
            text.append(pane.getMessage());
        }
        if (text.length() == 0) {
            for (JTextArea area : all(dialog, JTextArea.class, a -> true)) {
                text.append(area.getText());
            }
        }
        onEdt(dialog::dispose);
        return text.toString();
    }

    /** Fails if a dialog is showing, with its text. */
    public static void noDialog() {
        onEdt(() -> { });
        if (showingDialog() != null) {
            throw new AssertionError("unexpected dialog: " + closeDialog());
        }
    }

    /** Waits for a file chooser, picks the file and approves it. */
    public static void chooseFile(java.io.File file) {
        until(() -> showingDialog() != null && !all(showingDialog(), javax.swing.JFileChooser.class, c -> true).isEmpty(),
                "a file chooser");
        javax.swing.JFileChooser chooser = find(showingDialog(), javax.swing.JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Runs an action with System.exit trapped; returns the statuses it asked to exit with. */
    @SuppressWarnings("removal")
    public static List<Integer> exitStatus(Runnable action) {
        List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                statuses.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            onEdt(() -> { });
        } finally {
            System.setSecurityManager(null);
        }
        return statuses;
    }
}
