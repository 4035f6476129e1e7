/*
 * Keeps the running MIDlet in the static a for other classes to reach, and on start shows a new c.
 */
package x2blue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class x
extends MIDlet
{

    public static x a;

    public x()
    {
        a = this;
    }

    protected void startApp()
    {
        Display.getDisplay(this).setCurrent(new c());
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
