package x2blue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The menu: lists the computers that e finds and shows the Serial Port URL of the chosen one. Its
 * own thread polls e.
 */
public class b
extends List
implements CommandListener, Runnable
{

    private e finder;
    private Command searchCmd, exitCmd;
    // 0: inquiry running, 1: computers listed, 2: service search running
    private int step;

    public b()
    {
        super("Searching...", List.IMPLICIT);
        finder = new e();
        searchCmd = new Command("Search", Command.SCREEN, 1);
        exitCmd = new Command("Exit", Command.EXIT, 1);
        addCommand(searchCmd);
        addCommand(exitCmd);
        setCommandListener(this);
        (new Thread(this)).start();
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == exitCmd)
            x.a.notifyDestroyed();
        else if(step == 1 && cmd == searchCmd)
            search();
        else if(step == 1 && size() > 0)
        {
            step = 2;
            finder.a(getSelectedIndex());
        }
    }

    /**
     * Also follows every service search: e's thread has ended then, so only a new inquiry can
     * serve the next choice.
     */
    private void search()
    {
        setTitle("Searching...");
        deleteAll();
        finder.a();
        // byte_ stays true until the new run has reset the results
        while(finder.byte_())
            Thread.yield();
        step = 0;
    }

    public void run()
    {
        while(true)
        {
            if(step == 0 && finder.byte_())
            {
                for(int i = 0; i < finder.new_(); i++)
                    append(finder.int_()[i], null);
                setTitle(size() == 0 ? "No computer found" : "Computers");
                step = 1;
            }
            else if(step == 2 && finder.if_())
            {
                String url = finder.do_();
                Alert alert = new Alert("x2blue", url.length() == 0 ? "No Serial Port service" : url, null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(x.a).setCurrent(alert, this);
                search();
            }
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException ie) { }
        }
    }
}
