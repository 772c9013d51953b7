// Stand-in for the game: a living-entity renderer that draws its feature renderers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class LivingEntityRenderer<T, M> implements class_3883<T, M> {
    private final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    public LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M method_4038() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public void addFeature(class_3887<?, ?> feature) {
        features.add((class_3887<T, M>) feature);
    }

    /**
     * Skips the model and passes zero tick delta, head yaw and pitch, unlike the game.
     */
    public void render(T entity, float limbAngle, float limbDistance, float animationProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, 0.0F, animationProgress, 0.0F, 0.0F);
        }
    }
}
