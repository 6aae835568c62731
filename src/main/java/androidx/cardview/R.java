package androidx.cardview;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    public static final int cardBackgroundColor = 2130968718;
    public static final int cardCornerRadius = 2130968719;
    public static final int cardElevation = 2130968720;
    public static final int cardMaxElevation = 2130968722;
    public static final int cardPreventCornerOverlap = 2130968723;
    public static final int cardUseCompatPadding = 2130968724;
    public static final int cardViewStyle = 2130968725;
    public static final int contentPadding = 2130968865;
    public static final int contentPaddingBottom = 2130968866;
    public static final int contentPaddingLeft = 2130968868;
    public static final int contentPaddingRight = 2130968869;
    public static final int contentPaddingTop = 2130968871;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int cardview_dark_background = 2131099702;
    public static final int cardview_light_background = 2131099703;
    public static final int cardview_shadow_end_color = 2131099704;
    public static final int cardview_shadow_start_color = 2131099705;

    private color()
    {
    }
  }

  public static final class dimen
  {
    public static final int cardview_compat_inset_shadow = 2131165278;
    public static final int cardview_default_elevation = 2131165279;
    public static final int cardview_default_radius = 2131165280;

    private dimen()
    {
    }
  }

  public static final class style
  {
    public static final int Base_CardView = 2131951651;
    public static final int CardView = 2131951910;
    public static final int CardView_Dark = 2131951911;
    public static final int CardView_Light = 2131951912;

    private style()
    {
    }
  }

  public static final class styleable
  {
    public static final int[] CardView;
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;

    static
    {
      int[] cardViewAttrs = new int[13];
      cardViewAttrs[0] = 16843071;
      cardViewAttrs[1] = 16843072;
      cardViewAttrs[2] = 2130968718;
      cardViewAttrs[3] = 2130968719;
      cardViewAttrs[4] = 2130968720;
      cardViewAttrs[5] = 2130968722;
      cardViewAttrs[6] = 2130968723;
      cardViewAttrs[7] = 2130968724;
      cardViewAttrs[8] = 2130968865;
      cardViewAttrs[9] = 2130968866;
      cardViewAttrs[10] = 2130968868;
      cardViewAttrs[11] = 2130968869;
      cardViewAttrs[12] = 2130968871;
      CardView = cardViewAttrs;
    }

    private styleable()
    {
    }
  }
}
