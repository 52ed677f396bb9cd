/*
 * MIDlet entry point that builds one MainCanvas, attaches menu commands to it and passes each
 * command the canvas reports to a matching MainCanvas method. The constructor records the MIDlet
 * in the static instance and creates the canvas, and startApp then makes the canvas current and
 * starts it. exitApp reaches the MIDlet through instance and clears it afterwards.
 */
package app.duas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class QuranicDuas extends MIDlet implements CommandListener {
	/**
	 * Static so that the static exitApp can reach the running MIDlet; set by the constructor and
	 * cleared on exit.
	 */
	static QuranicDuas instance;

    public MainCanvas reader;

    public Display display;
    
    /**
     * In MIDP a lower priority number means a more important command, so Save Bookmark at 2 ranks
     * ahead of the others and Exit at 99 last.
     */
    public final Command saveBookmarkCommand = new Command("Save Bookmark",
            Command.SCREEN, 2);

    public Command indexCommand = new Command("Index", Command.BACK, 3);

    public final Command openTopicCommand = new Command("Open Topic",
    		Command.SCREEN, 4);

    public final Command gotoBookmarkCommand = new Command("Goto Bookmark",
    		Command.SCREEN, 5);

    public final Command gotoEndCommand = new Command("Goto End",
    		Command.SCREEN, 6);

    public final Command gotoStartCommand = new Command("Goto Start",
    		Command.SCREEN, 7);

    public Command aboutCommand = new Command("About", Command.SCREEN, 30);

    private Command exitCommand = new Command("Exit", Command.SCREEN, 99);

    public Command helpCommand = new Command("Help", Command.HELP, 17);

    public final Command translationSettingsCommand = new Command("Translation Settings", Command.SCREEN, 21);

    public QuranicDuas() {
		instance = this;
		// reader stays null until initUi builds the canvas, and commandAction checks for that.
		reader = null;
		initUi();
	}
    
    /**
     * Initializes the user interface.
     */
    private final void initUi() {
        display = Display.getDisplay(this);
        reader = new MainCanvas(display, this);
        reader.addCommand(indexCommand);
        reader.addCommand(exitCommand);
        reader.addCommand(saveBookmarkCommand);
        reader.addCommand(gotoBookmarkCommand);
        reader.addCommand(translationSettingsCommand);
        reader.addCommand(helpCommand);
        reader.addCommand(aboutCommand);
        // This MIDlet receives the canvas's commands in commandAction.
        reader.setCommandListener(this);
    }

    /**
     * The platform calls startApp on the first start and again on each resume after a pause, so
     * the canvas is set current and started each time.
     */
    public final void startApp() {
        display.setCurrent(reader);
        reader.start();
    }

    public final void pauseApp() {
    };

    public final void destroyApp(boolean unconditional) {
    };

    public final void commandAction(Command c, Displayable d) {
        // Exit is handled first and returns, so the canvas is not touched; a
        // MIDletStateChangeException from exitApp is ignored.
        if (c == exitCommand) {
            try {
                exitApp();
            } catch (MIDletStateChangeException ex) {
            }
            return;
        }
        if (reader != null) {
            if (c == indexCommand) {
                reader.showIndex();
            } else if (c == gotoStartCommand) {
                reader.gotoStart();
            } else if (c == gotoEndCommand) {
                reader.gotoEnd();
            } else if (c == gotoBookmarkCommand) {
                reader.gotoBookmark();
            } else if (c == saveBookmarkCommand) {
                reader.saveBookmark();
            } else if (c == aboutCommand) {
                reader.showAbout();
            }else if (c == translationSettingsCommand) {
                reader.showTranslationSettings();
            } else if (c == helpCommand) {
            	reader.showHelp();
            } else if (c == openTopicCommand) {
                reader.openTopic();
            }
        }
    }

    public static void exitApp() throws MIDletStateChangeException {
		// destroyApp does nothing here; notifyDestroyed tells the platform the MIDlet has ended.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
	
}
