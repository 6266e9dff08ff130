// Stand-in for GeckoLib 3's AnimatedGeoModel (a renderer's; host not served by any registry): resolves a
// model from the classpath and plays no animation.
package software.bernie.geckolib3.model;

import net.minecraft.util.ResourceLocation;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.geo.render.built.GeoModel;

public abstract class AnimatedGeoModel<T extends IAnimatable> {
    public abstract ResourceLocation getModelLocation(T object);

    public abstract ResourceLocation getTextureLocation(T object);

    /** The model at location, or null when no such resource exists. */
    public GeoModel getModel(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        return getClass().getClassLoader().getResource(path) == null ? null : new GeoModel(location);
    }

    /** Plain: the stand-in runs no animation. */
    public void setLivingAnimations(T entity, Integer uniqueID) {
    }
}
