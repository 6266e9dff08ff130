// Stand-in for GeckoLib 3's GeoModel (a renderer's; host not served by any registry): where it was loaded from.
package software.bernie.geckolib3.geo.render.built;

import net.minecraft.util.ResourceLocation;

public class GeoModel {
    public final ResourceLocation location;

    public GeoModel(ResourceLocation location) { this.location = location; }
}
