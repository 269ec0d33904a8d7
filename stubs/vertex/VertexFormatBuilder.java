// Stand-in for the 2D engine's vertex attribute layout builder.
package vertex;

import app.weather.ResourcePool;

public class VertexFormatBuilder {
    /** Per attribute, in the order added: location, size, GL type, normalized (0/1). */
    public final int[][] attributes;
    private int added;

    public VertexFormatBuilder(int count) {
        attributes = new int[count][];
    }

    public VertexFormatBuilder add(int location, int size, int glType, boolean normalized) {
        attributes[added++] = new int[]{location, size, glType, normalized ? 1 : 0};
        return this;
    }

    public ResourcePool build() {
        return new ResourcePool(attributes.length, attributes);
    }
}
