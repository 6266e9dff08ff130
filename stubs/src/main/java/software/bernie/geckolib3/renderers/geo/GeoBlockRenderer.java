// Stand-in for GeckoLib 3's GeoBlockRenderer (a renderer's; host not served by any registry): draws
// nothing, keeps each draw's colour for the host to read.
package software.bernie.geckolib3.renderers.geo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.model.AnimatedGeoModel;

public class GeoBlockRenderer<T extends TileEntity & IAnimatable> {
    /** The red, green, blue and alpha of each render() call, in order. */
    public final List<float[]> draws = new ArrayList<>();
    private final AnimatedGeoModel<T> modelProvider;

    public GeoBlockRenderer(AnimatedGeoModel<T> modelProvider) { this.modelProvider = modelProvider; }

    public AnimatedGeoModel<T> getGeoModelProvider() { return modelProvider; }

    public ResourceLocation getTextureLocation(T instance) { return modelProvider.getTextureLocation(instance); }

    public Integer getUniqueID(T animatable) {
        return Objects.hash(animatable.getPos().getX(), animatable.getPos().getY(), animatable.getPos().getZ());
    }

    public void render(GeoModel model, T animatable, float partialTicks, int packedLight, float red, float green,
                       float blue, float alpha) {
        draws.add(new float[]{red, green, blue, alpha});
    }
}
