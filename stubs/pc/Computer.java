// Stand-in for the computer in range: on BlueCove's emulated radio it is discoverable and offers
// a Serial Port service, and waits for clients.
package pc;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public class Computer
{

    public static void main(String[] args) throws Exception
    {
        LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        StreamConnectionNotifier server = (StreamConnectionNotifier)MicroeditionConnector.open("btspp://localhost:1101;name=x2blue");
        System.out.println("Computer " + LocalDevice.getLocalDevice().getBluetoothAddress() + " waits");
        while(true)
            server.acceptAndOpen().close();
    }
}
