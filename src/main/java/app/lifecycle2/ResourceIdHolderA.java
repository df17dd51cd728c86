package app.lifecycle2;

public final class ResourceIdHolderA {

    public static final int resourceId = 2131100251;
}
