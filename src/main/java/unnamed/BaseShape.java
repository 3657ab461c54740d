package unnamed;

public abstract class BaseShape {
    public BaseShape(ShapeContext shapeContext, ShapeAttributes shapeAttributes) {
    }
}
