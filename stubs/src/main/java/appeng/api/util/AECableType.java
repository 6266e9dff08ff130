// Stand-in for Applied Energistics 2's AECableType (host not served by any registry).
package appeng.api.util;

public enum AECableType { NONE, GLASS, COVERED, SMART, DENSE_SMART }
