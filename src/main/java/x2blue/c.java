/*
 * Shows a splash image centered on a full-screen canvas until any key replaces the current display
 * with a new b screen.
 */
package x2blue;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class c
extends Canvas
{

    private Image splashImage;
    private int width, height;

    public c()
    {
        try
        {
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void init() throws Exception
    {
        // Full-screen mode gives the whole display to the canvas, so the fill in paint covers all
        // of it.
        setFullScreenMode(true);
        try
        {
            splashImage = Image.createImage("/res/splash.png");
        }
        catch(IOException ie)
        {
        }
    }

    // Any key leaves the splash screen
    protected void keyPressed(int keyCode)
    {
        Display.getDisplay(x.a).setCurrent(new b());
    }

    protected void paint(Graphics g)
    {
        // The size is read on each paint because it can change, for instance after the switch to
        // full-screen mode.
        width = getWidth();
        height = getHeight();
        g.setColor(238,238,222);
        g.fillRect(0,0,width,height);
        // The center anchor puts the image's midpoint at the canvas midpoint, whatever the image
        // size.
        g.drawImage(splashImage, width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
    }
}
