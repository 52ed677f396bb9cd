/*
 * Presents a one-column list of seven information entries on a page canvas and, on selection,
 * replaces the display with a read-only form for the chosen entry. Selection comes from the Select
 * command, the fire game action or one of several raw keys, and each of these leads into
 * showSection, which switches on the canvas cursor. Each form carries the OK command with this
 * object as listener, so OK brings the display back to this menu and Back hands it to the main
 * canvas. Painting, key repeats and pointer events are passed through to the page canvas
 * unchanged.
 */
package app.duas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class InfoMenu extends DuaPageCanvas implements CommandListener
{
	/**
	 * Owner of the display. Back and OK switch screens through its display field, and its size is
	 * copied in the constructor.
	 */
	private MainCanvas mainCanvas;
    /**
     * Most recently shown section form. Each selection builds a fresh one and overwrites this
     * reference, so only the current section is kept.
     */
    private Form form = null;

    /**
     * Row labels in display order. A label's array index plus one is the case number showSection
     * switches on, so reordering or adding entries needs matching cases there.
     */
    private String menuItems[] = {"About Us","Legal Rights","Earn $$","Other Softwares","Promotion","Support","Suggestion/bugs"};


	private final Command selectCommand = new Command("Select",Command.SCREEN,1);
    private final Command backCommand = new Command("Back",Command.BACK,2);
    /**
     * Attached to every section form rather than to this canvas. Its BACK type marks it as the
     * form's back action, and commandAction uses it to return to this menu.
     */
    private final Command okCommand = new Command("OK",Command.BACK,1);


    public InfoMenu(MainCanvas mainCanvas)
    {
		super(mainCanvas);
		this.mainCanvas = mainCanvas;

        // Takes its size from the main canvas rather than measuring itself.
        this.height = mainCanvas.height;
		this.width = mainCanvas.width;

		// title is set through the page canvas class, so it is a static field and this value is
		// seen by every page canvas, not only this one.
		DuaPageCanvas.title = "About Us";

        //Add commands.
		this.addCommand(selectCommand);
		this.addCommand(backCommand);
		// One listener serves this canvas and every section form, which is why commandAction
		// compares the command against all three commands.
		this.setCommandListener(this);

        // Hands the labels and a one-column layout to the page canvas, whose cursor showSection
        // later reads.
        super.setLines(menuItems);
        super.setColumns(1);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == this.backCommand)
        {
		    this.mainCanvas.display.setCurrent(this.mainCanvas);
			this.mainCanvas.repaint();
        }
		else if (c == selectCommand)
			{
				this.showSection();
		  		mainCanvas.repaint();
			}
		else if (c == this.okCommand)
			{
				// OK comes from a section form, so the display returns to this menu canvas. The
				// form stays referenced in the form field until the next selection.
				mainCanvas.display.setCurrent(this);
		  		mainCanvas.repaint();
			}

    }

    final public void keyPressed(int key)
	{
		// The page canvas handles every key first, before the checks below decide whether a
		// section should also open.
		super.keyPressed(key);
		int gameAction = getGameAction(key);

        // Enter, newline, the 5 key, pound and star open the selected section
        if (key != 10 && key != 13 && key != KEY_NUM5 && key != KEY_POUND && key != KEY_STAR)
        {
            // Keys not listed above open a section only when the device maps them to the fire
            // action. Any other game action returns after the call above.
            switch (gameAction)
            {
                case Canvas.FIRE:
                    this.showSection();
                    return;
                default:
                    return;
            }
        }

        // Reached only for Enter, newline, the 5 key, pound or star.
        this.showSection();
	}

    final public void keyRepeated(int key)
    {
        super.keyRepeated(key);
    }

    /**
     * Treats the cursor as a 1-based row number: 1 opens the about form and 7 the suggestions
     * form. Values outside 1 to 7 fall to default and leave the display unchanged. Each case
     * builds its form, adds the OK command, registers this listener and only then makes the form
     * current.
     */
    private final void showSection()
    {
        Image icon = null;

        switch (this.getCursor())
        {
            case 1:
                //About US
                try
                {
                    icon = Image.createImage("/images/fileicon.png");
                }
                catch (IOException e)
                {}
                form = new Form("About Quranic Duas");

                // Centred image on its own line
	            ImageItem imgItem = new
	              ImageItem("\u00a9 www.CrescentSoft.example", icon, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, "");

	            String menuItem1 = new String("Quranic Duas v1.00\nRead Quranic Duas on your mobile phone\nAll rights reserved. Property of www.CrescentSoft.example");
	            String menuItem2 = new String("Email: support@crescentsoft.example");
	            String menuItem3 = new String("URL: www.CrescentSoft.example");
	            form.append(imgItem);
	            form.append(menuItem1);
	            form.append(menuItem2);
	            form.append(menuItem3);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 2:
                //Legal Rights
                form = new Form("Legal Rights");
	            String menuItem = new String("CrescentSoft.example reserves ALL rights to this software.\n\nBy using this software you agree to abide by the End User Lisense Agreement (EULA).\n\nThis software is for sale only by CrescentSoft.example. You may not distribute this software to anyone without the permission and prior approval from www.CrescentSoft.example.\n\nFor more information please write to: support@crescentsoft.example");
	            form.append(menuItem);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 3:
                //Become an Affiliate
                form = new Form("Earn $$");

	            // menuItem is declared in case 2. A declaration in one case is in scope for the
	            // whole switch block, so later cases reuse it by assignment. This is legal because
	            // each case assigns it before reading it.
	            menuItem = new String("Become an Affiliate!\n\nIf you are interested in earning some quick $$ and wouldn't mind promoting our products on your website, write to us at support@crescentsoft.example with details about yourself. All you need is an email address or a website! Your request will be considered and you'll receive a response shortly thereafter inshAllah.\n");
	            form.append(menuItem);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 4:
                //Other Softwares
                form = new Form("Other Softwares");
	            // Reuses the three strings declared in case 1, which share the switch block's
	            // scope and are assigned here before use.
	            menuItem1 = new String("Do you enjoy using Prayer Times for Mobile Phones? Check out our other popular products such as Quran Reader for Mobile phones and Hadith Reader for mobile phones:");
	            menuItem2 = new String("URL: www.CrescentSoft.example");
	            menuItem3 = new String("Now you can read and search through the Noble Qur'an and the Hadith of the Holy Prophet (sw) at your convenience!");
	            form.append(menuItem1);
	            form.append(menuItem2);
	            form.append(menuItem3);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 5:
                //Promote this software
                form = new Form("Promote CrescentSoft.example");
	            menuItem = new String("Promote Prayer Times and other great products available at www.CrescentSoft.example by telling your friends and family about them.");

	            form.append(menuItem);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 6:
	            form = new Form("Support CrescentSoft.example");
	            menuItem = new String("Please make sincere dua for the CrescentSoft.example team and remember us in your prayers.");

	            form.append(menuItem);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            case 7:
                //Suggestion
                form = new Form("Suggestions");
	            menuItem = new String("If you find any problem with Prayer Times Pro, please send an email to support@crescentsoft.example");
	            form.append(menuItem);
                form.addCommand(this.okCommand);
                form.setCommandListener(this);
                this.mainCanvas.display.setCurrent(form);
            break;

            default:
            break;
        }
    }

    /**
     * Pointer events go straight to the page canvas; these overrides add no behaviour of their
     * own.
     */
    public void pointerPressed(int x,int y)
    {
    	super.pointerPressed(x,y);
    }

    public void pointerReleased(int x,int y)
    {
    	super.pointerReleased(x,y);
    }

    /**
    * Pointer was dragged on this screen at coords (x,y)
    * @param x int x-coord
    * @param y int y-coord
    */
    public void pointerDragged(int x,int y)
    {
    	super.pointerDragged(x,y);
    }
}
