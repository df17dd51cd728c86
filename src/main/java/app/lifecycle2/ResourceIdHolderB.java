package app.lifecycle2;

public final class ResourceIdHolderB {

    public static final int resourceId = 2132017503;
}
