package app.duas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import app.ui.widget.AppConstants;

/**
 * The reader. It shows one dua at a time, drawn by ChapterRenderer from the tables that start()
 * builds out of the text blocks /data/1.txt, /data/2.txt and on (the README describes them). Lines
 * are numbered from 0 over all blocks, and every per-line table is indexed line + 1.
 */
public class MainCanvas extends Canvas implements CommandListener {
	public static byte[] text;

	public static int textLength;

	public static int lineCount;

	// Upper bits the offset of the line's first character in its block, the lower 10 bits its
	// length.
	public static long[] lineInfo;

	public static short[] lineBlocks;

	// 1 for a row of Arabic words, 2 for a line of English.
	public static short[] lineTypes;

	// The verse's number within its dua.
	public static short[] lineSlots;

	// The first line of each dua, from 1, and one entry past the last dua holding lineCount.
	public static int[] chapterStarts;

	public static int chapterNo;

	// For each slot of the open dua, the line that carries its label.
	public static int[] markedLine = new int[10];

	public static boolean ready;

	public static boolean running;

	public Display display;

	public int width;

	public int height;

	public int chapter;

	public int currentBlock;

	public boolean hasError = false;

	public Font font;

	public int lineHeight;

	public int labelWidth;

	public int contentX;

	public int contentWidth;

	// Right margin of the text column.
	public int markerWidth = 2;

	public byte[] wordBuffer = new byte[300];

	// The verse labels of each dua, [dua - 1][slot - 1].
	public String[][] verseLabels;

	private QuranicDuas midlet;

	private ChapterRenderer renderer = new ChapterRenderer(this);

	private DuaPageCanvas index;

	private List translationList;

	private String[] titles;

	// Arabic words of the loaded block, one a line of /data/N.words.
	private String[] words;

	// The choice in Translation Settings: 0 both, 1 English only, 2 Arabic only.
	private int translation;

	private final Command okCommand = new Command(AppConstants.OK_LABEL, Command.OK, 1);

	private final Command cancelCommand = new Command(AppConstants.CANCEL_LABEL, Command.CANCEL, 2);

	public MainCanvas(Display display, QuranicDuas midlet) {
		this.display = display;
		this.midlet = midlet;
		this.width = getWidth();
		this.height = getHeight();
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.lineHeight = this.font.getHeight();
		this.contentWidth = this.width;
		ready = running = false;
	}

	/**
	 * Past the expiry day only the expired alert shows. Otherwise the text is loaded and dua 1
	 * opens.
	 */
	public final void start() {
		if (!Calendar.getInstance().before(AppConstants.expiryCalendar)) {
			showAlert(AppConstants.EXPIRED_MSG, AppConstants.EXPIRED_TITLE, 1);
			return;
		}
		this.translation = record(-1, 0)[1];
		loadText();
		ready = running = true;
		if (text != null) {
			openChapter(1);
		} else {
			repaint();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, this.width, this.height);
		if (ready) {
			this.renderer.paintChapter(g);
		}
	}

	/**
	 * Reads every block and builds the line tables, the titles and the labels. A block line is
	 * "TS content": T the type and S the slot. Type 0 heads a dua, its content the verses'
	 * labels and then the title, split by '|'. Rows of the type that the translation setting
	 * hides are left out: setting 1 hides type 1, setting 2 type 2.
	 */
	private final void loadText() {
		Vector rows = new Vector();
		Vector heads = new Vector();
		Vector starts = new Vector();
		for (int block = 1; loadBlock(block); block++) {
			for (int p = 0, end; p < textLength; p = end + 1) {
				end = p;
				while (text[end] != '\n') {
					end++;
				}
				int type = text[p] - '0';
				if (type == 0) {
					String[] head = split(new String(text, p + 3, end - p - 3), '|');
					for (int i = 0; i < head.length - 1; i++) {
						this.labelWidth = Math.max(this.labelWidth,
								this.font.stringWidth("[" + head[i] + "]"));
					}
					heads.addElement(head);
					starts.addElement(new Integer(rows.size()));
				} else if (type != this.translation) {
					rows.addElement(new long[] { ((long) (p + 3) << 10) | (end - p - 3), block, type,
							text[p + 1] - '0' });
				}
			}
		}
		if (text == null) {
			return;
		}
		this.contentX = this.labelWidth + 5;
		lineCount = rows.size();
		lineInfo = new long[lineCount + 1];
		lineBlocks = new short[lineCount + 1];
		lineTypes = new short[lineCount + 1];
		lineSlots = new short[lineCount + 1];
		for (int q = 0; q < lineCount; q++) {
			long[] row = (long[]) rows.elementAt(q);
			lineInfo[q + 1] = row[0];
			lineBlocks[q + 1] = (short) row[1];
			lineTypes[q + 1] = (short) row[2];
			lineSlots[q + 1] = (short) row[3];
		}
		int count = heads.size();
		this.titles = new String[count];
		this.verseLabels = new String[count][];
		chapterStarts = new int[count + 2];
		for (int n = 0; n < count; n++) {
			this.verseLabels[n] = (String[]) heads.elementAt(n);
			this.titles[n] = this.verseLabels[n][this.verseLabels[n].length - 1];
			chapterStarts[n + 1] = ((Integer) starts.elementAt(n)).intValue();
		}
		chapterStarts[count + 1] = lineCount;
	}

	/**
	 * Makes block n the loaded text, with its words. Returns false, changing nothing, when there
	 * is no such block.
	 */
	public final boolean loadBlock(int block) {
		byte[] data = read("/data/" + block + ".txt");
		if (data == null) {
			return false;
		}
		text = data;
		textLength = data.length;
		this.currentBlock = block;
		try {
			this.words = split(new String(read("/data/" + block + ".words"), "UTF-8"), '\n');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private final byte[] read(String name) {
		InputStream in = getClass().getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	private static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int from = 0;
		for (int to; (to = s.indexOf(separator, from)) >= 0; from = to + 1) {
			parts.addElement(s.substring(from, to));
		}
		parts.addElement(s.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * In a row of Arabic words each byte from '$' on is a word: '$' the block's first word, '%'
	 * the second. '#' gives 0, no word.
	 */
	public final int readChar(int index, boolean[] mend) {
		return text[index] - '#';
	}

	/**
	 * 0 for the separators, space and newline; any other byte is its own class.
	 */
	public static int charClass(byte b) {
		return (b == ' ' || b == '\n') ? 0 : b;
	}

	/**
	 * Draws words 0 to last from the right edge of the text column leftwards.
	 */
	public final void drawWords(Graphics g, byte[] codes, int last, int y) {
		int x = this.contentWidth - this.markerWidth - 2;
		for (int k = 0; k <= last; k++) {
			String word = this.words[codes[k] - 1];
			x -= this.font.stringWidth(word);
			g.drawString(word, x, y, Graphics.TOP | Graphics.LEFT);
			x -= this.font.charWidth(' ');
		}
	}

	/**
	 * Opens dua n: each verse's label goes on its first line.
	 */
	private final void openChapter(int n) {
		if (!running) {
			return;
		}
		this.chapter = chapterNo = n;
		for (int q = chapterStarts[n + 1] - 1; q >= chapterStarts[n]; q--) {
			markedLine[lineSlots[q + 1]] = q;
		}
		repaint();
	}

	public final void showAlert(String message, String title, int type) {
		Alert alert = new Alert(title, message, null, type == 1 ? AlertType.ERROR : AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		this.display.setCurrent(alert);
	}

	public final void showIndex() {
		if (!running) {
			return;
		}
		DuaPageCanvas.title = AppConstants.APP_TITLE;
		this.index = new DuaPageCanvas(this);
		this.index.setLines(this.titles);
		this.index.addCommand(this.midlet.openTopicCommand);
		this.index.addCommand(this.midlet.gotoStartCommand);
		this.index.addCommand(this.midlet.gotoEndCommand);
		this.index.setCommandListener(this.midlet);
		this.display.setCurrent(this.index);
	}

	public final void openTopic() {
		openChapter(this.index.getCursor());
		this.display.setCurrent(this);
	}

	public final void gotoStart() {
		this.index.goToStart();
	}

	public final void gotoEnd() {
		this.index.goToEnd();
	}

	public final void saveBookmark() {
		record(0, this.chapter);
	}

	public final void gotoBookmark() {
		int n = record(-1, 0)[0];
		if (n > 0) {
			openChapter(n);
		}
	}

	/**
	 * The app's one record: { bookmarked dua (0 for none), translation setting }. With field 0
	 * or 1, that byte is first set to value and the record saved.
	 */
	private final byte[] record(int field, int value) {
		byte[] data = { 0, 0 };
		try {
			RecordStore store = RecordStore.openRecordStore(AppConstants.RECORD_STORE_NAME, true);
			boolean saved = store.getNumRecords() > 0;
			if (saved) {
				data = store.getRecord(1);
			}
			if (field >= 0) {
				data[field] = (byte) value;
				if (saved) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public final void showTranslationSettings() {
		this.translationList = new List(AppConstants.TRANSLATION_SETTINGS_TITLE, Choice.EXCLUSIVE,
				new String[] { AppConstants.TRANSLATION_BOTH, AppConstants.TRANSLATION_ENGLISH,
						AppConstants.TRANSLATION_ARABIC }, null);
		this.translationList.setSelectedIndex(this.translation, true);
		this.translationList.addCommand(this.okCommand);
		this.translationList.addCommand(this.cancelCommand);
		this.translationList.setCommandListener(this);
		this.display.setCurrent(this.translationList);
	}

	/**
	 * OK and Cancel of Translation Settings. OK saves the choice and rebuilds the tables with it.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == this.okCommand) {
			this.translation = record(1, this.translationList.getSelectedIndex())[1];
			loadText();
			openChapter(this.chapter);
		}
		this.display.setCurrent(this);
	}

	public final void showHelp() {
		showAlert(AppConstants.HELP_TEXT, AppConstants.HELP_TITLE, 0);
	}

	public final void showAbout() {
		this.display.setCurrent(new InfoMenu(this));
	}
}
