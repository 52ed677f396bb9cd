/*
 * Paints the lines of the current chapter onto a Graphics, reading chapter bounds, packed line
 * positions, line kinds and text from static tables on MainCanvas and drawing through the reader
 * instance. Each line's text is first gathered, either as word bytes into the reader's wordBuffer
 * or as plain characters into a local buffer, then a shaded band, an optional bracketed label and
 * the line itself are drawn while a running baseline moves down the screen. The block holding a
 * line is loaded before its text is read.
 */
package app.duas;

import javax.microedition.lcdui.Graphics;

public class ChapterRenderer {
	/**
	 * Canvas that owns the tables and drawing helpers used here; it is also flagged and repainted
	 * when no text is loaded.
	 */
	private MainCanvas reader;

	public ChapterRenderer(MainCanvas reader) {
		this.reader = reader;
	}

	public final void paintChapter(Graphics scr) {
		try {
			// Y of the next line; it grows by 24 (plus 2) after a word line and by lineHeight
			// (plus 4) after a text line.
			int baseLine = 2;

			try {
				if (MainCanvas.text == null) {
					// With no text loaded, drawing stops: the error flag is set, the chapter is
					// reset, an alert is shown, and none of the tables below is touched.
					MainCanvas.ready = (MainCanvas.running = false);

					this.reader.hasError = true;

					this.reader.chapter = 0;

					this.reader.showAlert(
							"Chapter not found! Installation seems to be corrupt",
							"Installation corrupt!", 1);

					this.reader.repaint();

					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean[] mend = { true };
			int base = MainCanvas.chapterStarts[MainCanvas.chapterNo];
			if (MainCanvas.chapterNo == 1) {
				base = 0;
			}
			if (base >= MainCanvas.lineCount) {
				return;
			}
			// The end is exclusive and is the next chapter's start, so chapterStarts needs an
			// entry past the current chapter number.
			int last = MainCanvas.chapterStarts[(MainCanvas.chapterNo + 1)];

			char[] line = new char[300];

			boolean overrun = false;

			scr.setColor(0);
			for (int q = base; q < last; q++) {
				try {
					mend[0] = false;
					int i = 0;
					// Upper bits hold the start offset plus one, the lower 10 bits the length.
					long info = MainCanvas.lineInfo[(q + 1)];
					// Worked example: info = 100 * 1024 + 40 = 102440 gives start 99 and length
					// 40; after the next step, length holds the end index 140.
					int start = (int) (info >> 10) - 1;
					int length = (int) (info & 1023L);
					length += start + 1;

					// The line's block must be loaded before readChar or text is used for it.
					if (MainCanvas.lineBlocks[(q + 1)] != this.reader.currentBlock) {
						this.reader.loadBlock(MainCanvas.lineBlocks[(q + 1)]);
					}

					if (start >= 0) {
						int lineLength = length - start;
						int pos = 0;
						byte b;
						// index is incremented in the test, so the body sees start+1 through the
						// end index: with start 99 and end 140 that is 100..140, 41 characters,
						// matching lineLength 41.
						for (int index = start; index++ < length;) {
							// Reading past textLength ends this line, and through overrun it also
							// ends the chapter.
							if (index > MainCanvas.textLength - 1) {
								overrun = true;
								lineLength = index - start;
								break;
							}
							if (MainCanvas.lineTypes[(q + 1)] == 1) {
								if ((b = (byte) this.reader.readChar(index,
										mend)) == 0) {
									pos++;
								} else if (MainCanvas.charClass(MainCanvas.text[index]) != 0) {
									if (MainCanvas.charClass(MainCanvas.text[index]) != 35) {
										this.reader.wordBuffer[(i++)] = b;
										pos++;
									} else {
										pos++;
									}
								} else {
									pos++;
								}
							} else {
								// Newline and zero bytes advance pos without writing, so that slot
								// of line keeps whatever it held before.
								if (MainCanvas.text[index] == '\n')
									pos++;
								else if (MainCanvas.text[index] == 0)
									pos++;
								else {
									line[pos] = (char) MainCanvas.text[index];
									pos++;
								}
							}
						}

						short slot = MainCanvas.lineSlots[(q + 1)];
						// Even slots get a shaded band behind the label column and the content
						// column, 26 pixels high for word lines and lineHeight high for text
						// lines.
						if (slot % 2 == 0) {
							scr.setColor(14548957);

							if (MainCanvas.lineTypes[(q + 1)] == 1) {
								scr.fillRect(1, baseLine, this.reader.labelWidth + 2, 26);
								scr.fillRect(this.reader.contentX - 1, baseLine, this.reader.contentWidth
										- this.reader.labelWidth - 4 - this.reader.markerWidth, 26);
							} else {
								scr.fillRect(1, baseLine, this.reader.labelWidth + 2, this.reader.lineHeight);
								scr.fillRect(this.reader.contentX - 1, baseLine, this.reader.contentWidth
										- this.reader.labelWidth - 4 - this.reader.markerWidth, this.reader.lineHeight);
							}
							scr.setColor(0);
						}
						// The label is drawn only on the line recorded for this slot, and it is
						// looked up by chapter-1 and slot-1.
						if (MainCanvas.markedLine[slot] == q) {
							scr.setFont(this.reader.font);
							scr.drawString(
									new StringBuffer()
											.append("[")
											.append(this.reader.verseLabels[(this.reader.chapter - 1)][slot - 1])
											.append("]").toString(), 1, baseLine, 0);
						}

						scr.setFont(this.reader.font);
						// i counts the bytes stored in wordBuffer, and drawWords is given i-1, the
						// index of the last one.
						if (i != 0)
							if (MainCanvas.lineTypes[(q + 1)] == 1) {
								this.reader.drawWords(scr, this.reader.wordBuffer, i - 1, baseLine + 4);

								baseLine += 24;

								if ((MainCanvas.lineTypes.length > q + 2)
										&& (MainCanvas.lineTypes[(q + 2)] == 2))
									baseLine += 2;
							}
						if (MainCanvas.lineTypes[(q + 1)] == 2) {
							// One character fewer than lineLength is drawn, so 41 gathered
							// characters draw 40.
							scr.drawChars(line, 0, lineLength - 1,
									this.reader.contentX, baseLine, 0);

							baseLine += this.reader.lineHeight;

							if ((MainCanvas.lineTypes.length > q + 2)
									&& (MainCanvas.lineTypes[(q + 2)] == 1))
								baseLine += 4;
						}

						// Drawing ends at the book's last line or after an overrun.
						if ((q >= MainCanvas.lineCount - 1) || (overrun))
							break;
					}
				} catch (Exception e) {
					// An error on one line is printed, and the loop goes on to the next line.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
