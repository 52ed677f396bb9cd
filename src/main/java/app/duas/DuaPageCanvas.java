/*
 * Shows a title and a paged list of strings in one or two columns, with a highlight bar over the
 * selected item and a ScrollBar that shows the page. The selection is the static cursor, a 1-based
 * item number; pageIndex is the 1-based page, and selectorY and selectorOffset place the
 * highlight. setLines stores the strings and runs layout, which sets fonts, columns, rows per page
 * and page count, and must run before paint or any key or pointer handler. Keys and pointer events
 * change cursor and pageIndex, and paint calls updateSelection so the highlight is placed from
 * cursor before drawing.
 */
package app.duas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import app.ui.widget.AppConstants;
import app.ui.widget.ScrollBar;

public class DuaPageCanvas extends GameCanvas implements CommandListener {
	private MainCanvas reader;

	/**
	 * Shared by every instance; in two columns, odd numbers are in the left column and even
	 * numbers in the right.
	 */
	public static int cursor;

	public static int totalCount;

	public static int numberWidth = 0;

	public static String title = null;

	public int lineHeight;

	public int headerHeight;

	private int pageCount;

	private int numberX;

	private int secondNumberX;

	private int pageIndex;

	private int topY;

	private int contentHeight;

	/**
	 * Rows per page; in two columns a page holds twice this many items.
	 */
	private int itemsPerPage;

	public int textX;

	private int secondTextX;

	public Image selectorImage;

	/**
	 * 0 puts the highlight on the left column; otherwise it is the x of the right column's
	 * highlight.
	 */
	private int selectorOffset;

	private int selectorY;

	private int titleWidth;

	private int columns = 2;

	private int sampleWidth = 0;

	public ScrollBar pageSelector;

	public int selectorWidth;

	/**
	 * Set by pointerDragged and cleared on release; while it is set, findItemAt leaves
	 * selectorOffset unchanged.
	 */
	public boolean dragging = false;

	public boolean selectorPressed = false;

	private int pressedItem = 0;

	/**
	 * Y just below the last row drawn by paint; taps below it are ignored.
	 */
	private int lastItemY = 0;

	public int width;

	public int height;

	private int titleHeight;

	public int fontSize = Font.SIZE_SMALL;

	public Font regularFont;

	public Font boldFont;

	public Font titleFont;

	int numberHalfWidth = 0;

	public String[] lines = null;

	/**
	 * When true, key handling and the page count use the per-item tables below instead of fixed
	 * rows.
	 */
	private boolean variableHeight = false;

	/**
	 * wideFlags[k] is 1 when item k takes two rows; itemPage[k] is its 0-based page, itemRow[k]
	 * its row, and pageEnds[p] is one past the last item of page p.
	 */
	private static char[] wideFlags;

	private static short[] itemPage;

	private static short[] pageEnds;

	private static short[] itemRow;

	public DuaPageCanvas(MainCanvas reader) {
		super(false);
		this.reader = reader;
		// Selection starts at item 1 on page 1.
		DuaPageCanvas.cursor = this.itemsPerPage = pageIndex = 1;
	}

	public final void setReader(MainCanvas reader) {
		this.reader = reader;
	}

	public final void setLines(String[] lines) {
		this.lines = lines;
		// title must already be set, because layout measures its width.
		layout(getGraphics());
	}

	public void refresh() {
		repaint();
	}

	private final void layout(Graphics graphics) {
		this.selectorImage = null;
		this.regularFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.fontSize);

		this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.fontSize);

		this.width = getWidth();
		this.height = getHeight();

		// This width is compared later with the room for text to decide whether the two-row tables
		// are built.
		this.sampleWidth = this.regularFont.stringWidth("10 1st of ramadan wedwe");

		this.numberHalfWidth = (this.regularFont.stringWidth("37") >> 1);

		this.pageSelector = new ScrollBar(this.width, this.height, 0);
		this.selectorWidth = this.pageSelector.getWidth();
		try {
			this.selectorImage = Image.createImage(AppConstants.SELECTOR_IMAGE);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String str = "10 1st of ramadan wedwe ewd";
		this.columns = 2;
		int i = this.regularFont.stringWidth(str) + 5;
		// Two columns need a screen at least 176 pixels wide, with the longer sample plus 5 pixels
		// fitting beside the scroll bar.
		if ((this.width < 176) || (i > this.width - this.selectorWidth)) {
			this.columns = 1;
		}
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.titleHeight = this.titleFont.getHeight();
		this.titleWidth = this.titleFont.stringWidth(title);
		this.lineHeight = this.regularFont.getHeight();
		this.headerHeight = this.boldFont.getHeight();

		numberWidth = this.regularFont.stringWidth("15");
		this.contentHeight = (this.height - (this.titleHeight + 2));
		this.topY = (this.titleHeight + 2);
		// Worked example: a content height of 300 with 16-pixel rows gives 18 rows, remainder 12,
		// so no extra row; a height of 303 leaves 15, which is at least 15, so it gets 19.
		this.itemsPerPage = (this.contentHeight / this.lineHeight);
		if (this.contentHeight % this.lineHeight >= this.lineHeight - 1) {
			this.itemsPerPage += 1;
		}
		this.numberX = 5;
		this.textX = (this.numberX + numberWidth + 2);
		// The second column starts just left of the middle, shifted right by half of textX and
		// left by the scroll bar width.
		this.secondNumberX = ((this.width >> 1) + (this.textX >> 1) - 2 - this.selectorWidth);

		this.secondTextX = (this.secondNumberX + numberWidth + 2);

		if (this.columns == 1) {
			// Ceiling division: 31 lines at 15 rows gives 2, and the leftover line adds a third
			// page.
			this.pageCount = (this.lines.length / this.itemsPerPage);
			if (this.pageCount * this.itemsPerPage < this.lines.length) {
				this.pageCount += 1;
			}
		} else {
			// Rows hold two items, so 115 lines make 58 rows, the last one half full. That is 3
			// full pages of 15, plus one more page.
			this.pageCount = (((this.lines.length + 1) >> 1) / this.itemsPerPage);
			if (this.pageCount * this.itemsPerPage < (this.lines.length + 1) / 2) {
				this.pageCount += 1;
			}
		}
		this.pageIndex = (DuaPageCanvas.cursor = 1);

		updateSelection();

		int page = 0;
		// Items too wide for one line take two rows, so pages hold a varying number of items.
		if (this.sampleWidth >= this.width - this.selectorWidth - 5 - this.textX) {
			int j = this.topY;
			page = 0;
			int row = 0;
			DuaPageCanvas.itemPage = new short[this.lines.length];
			DuaPageCanvas.wideFlags = new char[this.lines.length];
			DuaPageCanvas.itemRow = new short[this.lines.length];
			DuaPageCanvas.pageEnds = new short[this.lines.length + 2];
			int k;
			for (k = 0; k < this.lines.length; k++) {
				DuaPageCanvas.itemPage[k] = ((short) page);
				// A wide item uses two rows; when another row would pass height minus topY, the
				// page is closed and pageEnds records k+1.
				if (this.regularFont.stringWidth(this.lines[k]) >= this.width - this.selectorWidth - 5 - this.textX) {
					DuaPageCanvas.wideFlags[k] = 1;
					DuaPageCanvas.itemRow[k] = ((short) row);
					j += (this.lineHeight << 1);
					row++;
					row++;
					if (j + this.lineHeight > this.height - this.topY) {
						DuaPageCanvas.pageEnds[page] = ((short) (k + 1));
						j = this.topY;
						page++;
						row = 0;
					}
				} else {
					DuaPageCanvas.wideFlags[k] = 0;
					j += this.lineHeight;
					DuaPageCanvas.itemRow[k] = ((short) row);
					row++;
					if (j + this.lineHeight > this.height - this.topY) {
						DuaPageCanvas.pageEnds[page] = ((short) (k + 1));
						j = this.topY;
						page++;
						row = 0;
					}
				}
			}
			page++;
			DuaPageCanvas.pageEnds[page] = ((short) k);
			// Only the variable-height layout pages by these tables.
			if (this.variableHeight) {
				this.pageCount = page;
			}
		}
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void paint(Graphics g) {
		try {
			if (this.lines != null) {
				g.setColor(16777215);
				g.fillRect(0, 0, this.width, this.height);

				g.setColor(39184);
				g.setFont(this.titleFont);

				g.drawString(title, this.width - this.titleWidth >> 1, 1, 0);

				// 0-based index of the page's first item: page 3 with 15 rows in two columns
				// starts at 60.
				int firstItem = (this.pageIndex - 1) * (this.itemsPerPage << 1);
				if (this.columns == 1) {
					firstItem = (this.pageIndex - 1) * this.itemsPerPage;
				}
				int drawn = 0;
				int item = firstItem;
				int y = this.topY;
				g.setFont(this.regularFont);

				// The highlight is recomputed from cursor here, so selectorY values set by key
				// handlers are replaced on each paint.
				updateSelection();

				g.setColor(16763955);

				if (this.columns == 1) {
					g.fillRect(this.selectorOffset, this.selectorY, this.width - 4 - this.selectorWidth, this.lineHeight);
				} else {
					g.fillRect(this.selectorOffset, this.selectorY, this.secondNumberX - 4, this.lineHeight);
				}
				g.setColor(39184);
				// j counts rows and drawn counts items, so a page draws at most itemsPerPage rows.
				for (int j = firstItem; (j < firstItem + this.itemsPerPage) && (drawn <= this.itemsPerPage << 1); j++) {
					try {
						g.setColor(0);
						g.drawString(this.lines[item], this.textX, y, 0);
						if (this.columns == 2) {
							try {
								// A missing right-hand item on the last row throws and is skipped
								// silently.
								g.drawString(this.lines[(item + 1)], this.secondTextX, y, 0);
								g.drawString(String.valueOf(item + 2), this.secondNumberX, y, 0);
							} catch (Exception e) {
							}
						}
						g.setColor(39184);
						g.drawString(String.valueOf(item + 1), this.numberX, y, 0);
					} catch (Exception e) {
						// An item index past the end of lines stops the page, which is how the
						// last page ends early.
						break;
					}
					item += this.columns;
					drawn += this.columns;
					y += this.lineHeight;

					this.lastItemY = y;
				}
				g.setColor(0);
				g.setFont(this.regularFont);

				// The scroll bar is given the page count and the current page on each paint.
				this.pageSelector.setItemCount(this.pageCount);
				this.pageSelector.setPosition(this.pageIndex);
				this.pageSelector.draw(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getCursor() {
		return DuaPageCanvas.cursor;
	}

	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case UP:
			if (this.variableHeight) {
				int prev = DuaPageCanvas.cursor - 1;
				if ((prev > 0) && (DuaPageCanvas.itemPage[(prev - 1)] == DuaPageCanvas.itemPage[prev])) {
					if (DuaPageCanvas.wideFlags[(prev - 1)] == 1) {
						this.selectorY -= (this.lineHeight << 1);
					} else {
						this.selectorY -= this.lineHeight;
					}
				} else {
					// Crossing onto another page in variable-height mode: the highlight is rebuilt
					// by adding one or two rows for each item from the page's start up to its end.
					if (prev <= 0) {
						this.pageIndex = (DuaPageCanvas.itemPage[(this.lines.length - 1)] + 1);
					} else {
						this.pageIndex = (DuaPageCanvas.itemPage[(prev - 1)] + 1);
					}
					short pageStart;
					if (this.pageIndex == 1) {
						pageStart = 0;
					} else {
						pageStart = DuaPageCanvas.pageEnds[(this.pageIndex - 2)];
					}
					int i = DuaPageCanvas.pageEnds[(this.pageIndex - 1)] - 1;
					if (i <= 0) {
						i = this.lines.length;
					}
					this.selectorY = (this.topY + (this.lineHeight >> 1) - 6);
					for (int k = pageStart; k < i; k++) {
						if (DuaPageCanvas.wideFlags[k] == 1) {
							this.selectorY += (this.lineHeight << 1);
						} else {
							this.selectorY += this.lineHeight;
						}
					}
				}
			} else if (this.selectorY - this.lineHeight >= this.topY) {
				this.selectorY -= this.lineHeight;
			} else {
				this.selectorY = (this.contentHeight + 6);

				this.pageIndex -= 1;
				if (this.pageIndex < 1) {
					// Before page 1 the list wraps to the last page; for 9 lines in two columns,
					// the left column gives 11 and the right 10, which the step below turns into 9
					// and 8.
					if (this.selectorOffset == 0) {
						DuaPageCanvas.cursor = this.lines.length + this.columns;
					} else {
						DuaPageCanvas.cursor = this.lines.length - 1 + this.columns;
					}
					this.pageIndex = this.pageCount;
				}
			}
			// Move back one row's worth of items; 0 or less wraps to the last item.
			DuaPageCanvas.cursor -= this.columns;
			if (DuaPageCanvas.cursor <= 0) {
				DuaPageCanvas.cursor = this.lines.length;
			}
			this.pageSelector.moveUp();
			if (!this.variableHeight) {
				updateSelection();
			}
			repaint();
			break;
		case RIGHT:
			if (this.columns > 1) {
				if ((DuaPageCanvas.cursor + 1 <= this.lines.length) && (this.selectorOffset == 0)) {
					this.selectorOffset = (this.secondTextX - 4 - 2 - numberWidth);
					DuaPageCanvas.cursor += 1;
					repaint();
				}
			}
			break;
		case LEFT:
			if (this.columns > 1) {
				if (this.selectorOffset != 0) {
					this.selectorOffset = 0;
					DuaPageCanvas.cursor -= 1;
					repaint();
				}
			}
			break;
		case DOWN:
			// Last item number on this page: 15 rows in two columns on page 2 gives 60, which is
			// then clamped to lines.length.
			int j = (this.itemsPerPage << this.columns - 1) * this.pageIndex;
			if (this.variableHeight) {
				j = DuaPageCanvas.pageEnds[(this.pageIndex - 1)];
			}
			// A zero pageEnds entry is read as the end of the list.
			if (j == 0) {
				j = this.lines.length;
			}
			if (j > this.lines.length) {
				j = this.lines.length;
			}
			// Stay on the page if the next row's item exists on it; otherwise go to the next
			// page's top, and past the last page go back to page 1.
			if (DuaPageCanvas.cursor + this.columns <= j) {
				if (this.variableHeight) {
					if (DuaPageCanvas.wideFlags[(DuaPageCanvas.cursor - 1)] == 1) {
						this.selectorY += (this.lineHeight << 1);
					} else {
						this.selectorY += this.lineHeight;
					}
				} else {
					this.selectorY += this.lineHeight;
				}
			} else {
				this.selectorY = (this.topY + (this.lineHeight >> 1) - 6);

				this.pageIndex += 1;

				if (this.pageIndex > this.pageCount) {
					if (this.selectorOffset == 0) {
						// These starting values make the step below land on 1 (left) or 2 (right).
						DuaPageCanvas.cursor = 1 - this.columns;
					} else {
						DuaPageCanvas.cursor = 2 - this.columns;
					}
					this.pageIndex = 1;
				}
			}
			DuaPageCanvas.cursor += this.columns;
			this.pageSelector.moveDown();
			if (!this.variableHeight) {
				updateSelection();
			}
			repaint();
		}
	}

	public void keyRepeated(int keyCode) {
		int i = getGameAction(keyCode);
		// Only up and down repeat while held; column switches fire once per press.
		if ((i == UP) || (i == DOWN)) {
			keyPressed(keyCode);
		}
	}

	public void goToStart() {
		this.selectorY = (this.topY + (this.lineHeight >> 1) - 6);
		this.pageIndex = 1;
		// An even cursor in two columns means the right column, which is kept when jumping.
		if ((DuaPageCanvas.cursor % 2 == 0) && (this.columns == 2)) {
			DuaPageCanvas.cursor = 2;
		} else {
			DuaPageCanvas.cursor = 1;
		}
		repaint();
	}

	public void goToEnd() {
		this.selectorY = (this.contentHeight + 6);
		// Selects the last item on the last page; paint then places the highlight from cursor.
		this.pageIndex = this.pageCount;
		DuaPageCanvas.cursor = this.lines.length;
		if (this.variableHeight) {
			this.pageIndex = (DuaPageCanvas.itemPage[(this.lines.length - 1)] + 1);
		}
		repaint();
	}

	public void commandAction(Command command, Displayable displayable) {
	}

	public final void updateSelection() {
		try {
			// In two columns, when the page's first index equals lines.length-1, the cursor moves
			// on by one, and the clamp below holds it at lines.length.
			if ((this.columns == 2) && ((this.pageIndex - 1) * (this.itemsPerPage << 1) == this.lines.length - 1)) {
				DuaPageCanvas.cursor += 1;
			}
			if (DuaPageCanvas.cursor > this.lines.length) {
				DuaPageCanvas.cursor = this.lines.length;
			}
			this.selectorY = this.topY;
			this.selectorOffset = 0;
			if ((DuaPageCanvas.cursor % 2 == 0) && (this.columns == 2)) {
				this.selectorOffset = (this.secondTextX - 4 - 2 - numberWidth);
			} else {
				this.selectorOffset = 0;
			}
			// Worked example, two columns with 15 rows: cursor 34 gives 17 / 15 = 1, and 15 < 17
			// raises it to page 2; cursor 33 gives 16 / 15 = 1, and 15 < 16 also makes page 2.
			this.pageIndex = (DuaPageCanvas.cursor >> this.columns - 1) / this.itemsPerPage;
			if ((this.pageIndex * this.itemsPerPage < DuaPageCanvas.cursor / this.columns)
					|| ((this.pageIndex * this.itemsPerPage == DuaPageCanvas.cursor
							/ this.columns)
					&& (DuaPageCanvas.cursor % this.columns != 0))) {
				this.pageIndex += 1;
			}
			if (this.pageIndex == 0) {
				this.pageIndex = 1;
			}
			int sCnt = 0;
			// i is the cursor's place among the page's items, and sCnt its 1-based row, rounded
			// up: cursor 33 on page 2 gives i 3 and row 2, and cursor 34 gives i 4, also row 2.
			int i = DuaPageCanvas.cursor
					- (this.pageIndex - 1) * (this.itemsPerPage << this.columns - 1);
			if (i != 0) {
				sCnt = i >> this.columns - 1;
				if (sCnt << this.columns - 1 < i) {
					sCnt++;
				}
			}
			this.selectorY += this.lineHeight * (sCnt - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlight top for an item on the current page, from the same base as findItemAt: in two
	 * columns on page 1, item 3 gives 3>>1 = 1 and item 4 gives 2, less 1 for the right side, so
	 * both fall on the second row.
	 */
	private int itemY(int item) {
		int i = this.topY + (this.lineHeight >> 1) - 6;
		int j = item - (this.pageIndex - 1)
				* (this.itemsPerPage << this.columns - 1) >> this.columns - 1;
		if ((this.selectorOffset > 0) || (this.columns == 1)) {
			j--;
		}
		return i + this.lineHeight * j;
	}

	/**
	 * Walks rows down from the first until y falls inside one, then turns row j into an item: page
	 * 2, 15 rows, two columns, row 3 gives 36 on the right and 35 on the left.
	 */
	private int findItemAt(int x, int y) {
		int i = this.topY + (this.lineHeight >> 1) - 6;
		int j = 1;
		while ((i <= this.height) && ((y < i) || (y > i + this.lineHeight))) {
			i += this.lineHeight;
			j++;
		}
		int k = 1;
		if (this.columns == 1) {
			k = (this.pageIndex - 1) * this.itemsPerPage + j;
		} else if (this.columns == 2) {
			k = (this.pageIndex - 1) * (this.itemsPerPage << 1) + (j << 1);
			if (x >= this.secondTextX - 4 - 2 - numberWidth) {
				if (!this.dragging) {
					this.selectorOffset = (this.secondTextX - 4 - 2 - numberWidth);
				}
			} else {
				k--;
				if (!this.dragging) {
					this.selectorOffset = 0;
				}
			}
		}
		return k;
	}

	public void pointerPressed(int x, int y) {
		// A press on the thumb starts a thumb drag, which pointerDragged follows.
		if (this.pageSelector.isPointOnThumb(x, y)) {
			this.selectorPressed = true;
		}
		// A tap in the list selects the item at once, outside the scroll bar and within the drawn
		// rows.
		if ((!this.pageSelector.isPointOnTrack(x, y)) && (y > this.topY) && (y < this.lastItemY)) {
			this.pressedItem = findItemAt(x, y);
			DuaPageCanvas.cursor = this.pressedItem;
			updateSelection();
			repaint();
		}
	}

	public void pointerReleased(int x, int y) {
		this.selectorPressed = false;
		if (this.pageSelector.isPointOnTrack(x, y)) {
			// k keeps the cursor's place within its page, so a jump keeps the same row and column:
			// cursor 34 on page 2 with 30 items per page gives 4, and page 4 then gives 94.
			int k = DuaPageCanvas.cursor;
			if (DuaPageCanvas.cursor >= (this.pageIndex - 1) * (this.itemsPerPage << this.columns - 1)) {
				k = DuaPageCanvas.cursor - (this.pageIndex - 1)
						* (this.itemsPerPage << this.columns - 1);
			}
			this.pageIndex = this.pageSelector.positionAt(y);
			this.pageSelector.setPosition(this.pageIndex);
			DuaPageCanvas.cursor = (this.pageIndex - 1) * (this.itemsPerPage << this.columns - 1) + k;
			// Cursor never exceeds the last item after a scroll-bar jump.
			if (DuaPageCanvas.cursor > this.lines.length) {
				DuaPageCanvas.cursor = this.lines.length;
			}
			repaint();
		} else if ((!this.pageSelector.isPointOnTrack(x, y))
				&& (y > this.topY) && (y < this.lastItemY)) {
			// The release confirms the selection only on the item that was pressed; otherwise the
			// screen is just repainted.
			if (findItemAt(x, y) == this.pressedItem) {
				DuaPageCanvas.cursor = this.pressedItem;
				this.selectorY = itemY(DuaPageCanvas.cursor);
				updateSelection();
			}
			repaint();
		}
		this.dragging = false;
	}

	public void pointerDragged(int x, int y) {
		this.dragging = true;
		if ((this.selectorPressed) && (y > 0) && (y < this.height)) {
			int k = DuaPageCanvas.cursor;
			if (DuaPageCanvas.cursor >= (this.pageIndex - 1) * (this.itemsPerPage << this.columns - 1)) {
				k = DuaPageCanvas.cursor - (this.pageIndex - 1)
						* (this.itemsPerPage << this.columns - 1);
			}
			int m = this.pageSelector.positionAt(y);
			// Staying on the same page returns at once, without a repaint.
			if (this.pageIndex == m) {
				return;
			}
			this.pageIndex = m;
			this.pageSelector.setPosition(this.pageIndex);
			DuaPageCanvas.cursor = (this.pageIndex - 1) * (this.itemsPerPage << this.columns - 1) + k;
			if (DuaPageCanvas.cursor > this.lines.length) {
				DuaPageCanvas.cursor = this.lines.length;
			}
		}
		repaint();
	}
}
