// Stand-in for Applied Energistics 2's IGridNode (host not served by any registry): a node, as a type.
package appeng.api.networking;

public interface IGridNode {
}
