package app.lifecycle2;

public final class ResourceIdHolderD {

    public static final int firstId = 2131951856;

    public static final int secondId = 2131951857;

    public static final int thirdId = 2131951860;

    public static final int fourthId = 2131951861;
}
