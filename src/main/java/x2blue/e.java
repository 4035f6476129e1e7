/*
 * Finds nearby Bluetooth computers and, for the one chosen, the connection URL of its serial-port
 * service, working on a background thread. run() resets all state and starts a general inquiry,
 * whose deviceDiscovered callbacks fill names and devices in step. It then waits on this object's
 * monitor until a(int) stores a selection and calls notify, and starts a service search whose
 * servicesDiscovered callback stores the URL in a. Callers poll byte_() and if_() for the flags
 * set by the two completed callbacks. a() cancels the search and runs the whole cycle again on a
 * new thread.
 */
package x2blue;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class e
    implements Runnable, DiscoveryListener
{

    /**
     * Number of filled slots in names; the same index picks the matching device in devices, since
     * both grow together.
     */
    private int deviceCount;
    private String names[];
    private Vector devices;
    private boolean inquiryDone;
    private boolean serviceSearchDone;
    private DiscoveryAgent agent;
    private LocalDevice localDevice;
    private int codes[];
    private UUID uuids[];
    /**
     * True between starting an inquiry or service search and its completed callback; run() spins
     * on these before restarting.
     */
    private boolean inquiring;
    private boolean searching;
    private RemoteDevice selected;
    /**
     * Transaction ID from searchServices, kept so a() can cancel the search.
     */
    private int searchId;
    /**
     * Connection URL of the found service, empty until servicesDiscovered runs; it is static, so
     * all instances share it.
     */
    public static String a = "";

    public e()
    {
        devices = new Vector();
        names = new String[40];
        deviceCount = 0;
        codes = (new int[] {
            17185
        });
        // 0x1101: Serial Port service class
        uuids = (new UUID[] {
            new UUID(4353L)
        });
        searchId = 0;
        inquiryDone = false;
        inquiring = false;
        searching = false;
        serviceSearchDone = false;
        (new Thread(this)).start();
    }

    public void try_()
    {
        a = "";
    }

    public void a(int index)
    {
        agent.cancelInquiry(this);
        // index follows the order of names, so it must be below deviceCount.
        selected = (RemoteDevice)devices.elementAt(index);
        // wake the discovery thread to start the service search
        synchronized(this)
        {
            notify();
        }
    }

    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass d)
    {
        try
        {
            // only computers (major class 0x100), at most 40 of them
            if(d.getMajorDeviceClass() == 256 && deviceCount <= 39)
            {
                // Passing false returns the cached name without contacting the device; if this
                // throws, neither the count nor devices changes, so the two lists stay aligned.
                names[deviceCount] = remoteDevice.getFriendlyName(false);
                deviceCount++;
                devices.addElement(remoteDevice);
            }
        }
        catch(Exception e)
        {
            System.out.println("Failed to get FriendlyName");
        }
    }

    public boolean byte_()
    {
        return inquiryDone;
    }

    public boolean if_()
    {
        return serviceSearchDone;
    }

    public String[] int_()
    {
        return names;
    }

    public Vector for_()
    {
        return devices;
    }

    public int new_()
    {
        return deviceCount;
    }

    public String do_()
    {
        return a;
    }

    public void inquiryCompleted(int discType)
    {
        inquiring = false;
        inquiryDone = true;
    }

    public void run()
    {
        // wait for any running inquiry or service search to finish
        while(inquiring || searching) 
            Thread.yield();
        // Cleared here, not only in the constructor, because a() reruns this method for a fresh
        // inquiry.
        devices = new Vector();
        names = new String[40];
        deviceCount = 0;
        selected = null;
        serviceSearchDone = false;
        inquiryDone = false;
        a = "";
        try
        {
            agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            // Set before each start call so the catch below can tell which step was under way.
            inquiring = true;
            agent.startInquiry(DiscoveryAgent.GIAC, this);
            // block until a device has been selected
            synchronized(this)
            {
                try
                {
                    wait();
                }
                catch(Exception e) { }
            }
            searching = true;
            searchId = agent.searchServices(null, uuids, selected, this);
        }
        catch(Exception e)
        {
            System.err.println("Can't initialize bluetooth: " + e);
            // a search or inquiry that failed to start reports no completion, so end it here
            if(searching)
                serviceSearchCompleted(searchId, DiscoveryListener.SERVICE_SEARCH_ERROR);
            else if(inquiring)
                inquiryCompleted(DiscoveryListener.INQUIRY_ERROR);
        }
    }

    public void serviceSearchCompleted(int transID, int respCode)
    {
        searching = false;
        serviceSearchDone = true;
    }

    public void servicesDiscovered(int transID, ServiceRecord records[])
    {
        // Only the first record is used; 0 asks for a URL without authentication or encryption,
        // and true requires this device to be master.
        a = records[0].getConnectionURL(0, true);
    }

    public void a()
    {
        // The new thread yields until serviceSearchCompleted clears searching, then repeats the
        // inquiry.
        agent.cancelServiceSearch(searchId);
        (new Thread(this)).start();
    }
}
