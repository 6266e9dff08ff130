// Stand-in for GeckoLib 3's IAnimatable (a renderer's; host not served by any registry): a marker.
package software.bernie.geckolib3.core;

public interface IAnimatable {
}
