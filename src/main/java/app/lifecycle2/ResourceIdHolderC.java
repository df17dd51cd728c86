package app.lifecycle2;

public final class ResourceIdHolderC {

    public static final int firstId = 2131558432;

    public static final int secondId = 2131558497;

    public static final int thirdId = 2131558666;
}
