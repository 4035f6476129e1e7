/*
 * Runs the MIDlet headless in MicroEmulator on BlueCove's emulated radio and checks the menu's
 * list and alerts. start brings up one device running pc.Computer's Serial Port server and a
 * second device, then launches x. The tests run in name order and share state: a_ brings up the
 * menu, c_ adds the device named in other, and d_ chooses by the names and address recorded
 * earlier.
 */
package x2blue;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * The MIDlet in MicroEmulator on BlueCove's emulated radio, with the stand-in computer and other
 * devices in range.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{

    /**
     * computer and address belong to the device running pc.Computer; other is the device added in
     * c_.
     */
    static String computer, address, other;

    // a device in range with no service; it stays while its thread waits
    static String device() throws Exception
    {
        final String[] name = new String[1];
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try
            {
                name[0] = LocalDevice.getLocalDevice().getFriendlyName();
                Thread.sleep(Long.MAX_VALUE);
            }
            catch(Exception e) { }
        });
        // Returns only after the other thread has filled the cell, or fails the test.
        until(() -> name[0] != null);
        return name[0];
    }

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try
            {
                address = LocalDevice.getLocalDevice().getBluetoothAddress();
                computer = LocalDevice.getLocalDevice().getFriendlyName();
                // main loops on acceptAndOpen and never returns, so start polls computer rather
                // than waiting for the call.
                pc.Computer.main(new String[0]);
            }
            catch(Exception e) { }
        });
        until(() -> computer != null);
        device(); // the second device: a phone, by the emulator's settings
        // The test thread then gets its own emulated stack and makes it the default, so threads
        // the MIDlet starts, such as b's poller, use it too.
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // Loading x from the system class loader keeps its static a the same one the tests read.
        Headless.main(new String[] {"--appclassloader", "system", "x2blue.x"});
    }

    static void until(BooleanSupplier condition) throws Exception
    {
        // Fails once i reaches 300; with 50 ms sleeps that is about 15 seconds.
        for(int i = 0; !condition.getAsBoolean(); i++)
        {
            assertTrue("timed out", i < 300);
            Thread.sleep(50);
        }
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(x.a).getDisplayAccess();
    }

    static b menu() throws Exception
    {
        // b sets the title to Computers only when its inquiry appended at least one name.
        until(() -> display().getCurrent() instanceof b && ((b)display().getCurrent()).getTitle().equals("Computers"));
        return (b)display().getCurrent();
    }

    static String names() throws Exception
    {
        b menu = menu();
        String names = "";
        // Each name gets a trailing semicolon, so one computer named N gives "N;".
        for(int i = 0; i < menu.size(); i++)
            names += menu.getString(i) + ";";
        return names;
    }

    static String choose(String name) throws Exception
    {
        b menu = menu();
        for(int i = 0; i < menu.size(); i++)
            if(menu.getString(i).equals(name))
                menu.setSelectedIndex(i, true);
        // b handles this select only in step 1, starting a service search for the chosen index.
        display().commandAction(List.SELECT_COMMAND, menu);
        until(() -> display().getCurrent() instanceof Alert);
        String text = ((Alert)display().getCurrent()).getString();
        // The alert has no timeout; b has already started a new inquiry, so the next menu() waits
        // for it.
        display().setCurrent(menu);
        return text;
    }

    @Test
    public void a_splashFirstThenAKeyShowsTheMenu() throws Exception
    {
        until(() -> display().getCurrent() != null);
        assertTrue(display().getCurrent() instanceof c);
        display().keyPressed(Canvas.KEY_NUM5);
        until(() -> display().getCurrent() instanceof b);
    }

    @Test
    public void b_listsTheComputerButNoPhone() throws Exception
    {
        assertEquals(computer + ";", names());
    }

    @Test
    public void c_searchListsTheDevicesOfANewInquiry() throws Exception
    {
        // This device appears only after the list is shown, so only a new inquiry can list it.
        other = device();
        b menu = menu();
        for(Object command : display().getCurrentUI().getCommandsUI())
            if(((CommandUI)command).getCommand().getLabel().equals("Search"))
                display().commandAction(((CommandUI)command).getCommand(), menu);
        // search sets the title to Searching... before returning, so names() waits for the new
        // list.
        assertTrue(names().contains(other));
    }

    @Test
    public void d_choosingShowsTheSerialPortUrlOrSaysThereIsNone() throws Exception
    {
        assertTrue(choose(computer).startsWith("btspp://" + address + ":"));
        // With no Serial Port service the URL is empty and b shows this text.
        assertEquals("No Serial Port service", choose(other));
        // with the radio's service searches all in use a choice finds none; the next one works
        final Object busy = new Object();
        // Every callback blocks on busy, so searches using this listener cannot end while the test
        // holds the lock.
        DiscoveryListener held = (DiscoveryListener)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DiscoveryListener.class}, (p, m, a) -> {
            synchronized(busy) { }
            return null;
        });
        synchronized(busy)
        {
            // Fills every service-search slot the radio allows, leaving none for b.
            for(int i = Integer.parseInt(LocalDevice.getProperty("bluetooth.sd.trans.max")); i > 0; i--)
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[] {new UUID(0x1101)}, new RemoteDevice(address) { }, held);
            assertEquals("No Serial Port service", choose(computer));
        }
        // Once the lock is released the held searches finish, and a choice gets the URL again.
        assertTrue(choose(computer).startsWith("btspp://" + address + ":"));
    }
}
