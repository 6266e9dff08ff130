// Stand-in for Applied Energistics 2's IGridHost (host not served by any registry).
package appeng.api.networking;

import appeng.api.util.AECableType;
import appeng.api.util.AEPartLocation;

public interface IGridHost {
    IGridNode getGridNode(AEPartLocation dir);

    AECableType getCableConnectionType(AEPartLocation dir);

    void securityBreak();
}
