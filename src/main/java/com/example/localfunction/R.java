package com.example.localfunction;

public final class R
{
  private R()
  {
  }

  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131165265;
    public static final int activity_vertical_margin = 2131165266;

    private dimen()
    {
    }
  }

  public static final class id
  {
    public static final int action_settings = 2131296555;

    private id()
    {
    }
  }

  public static final class menu
  {
    public static final int main = 2131623938;

    private menu()
    {
    }
  }

  public static final class string
  {
    public static final int action_settings = 2131886108;
    public static final int app_name = 2131886110;
    public static final int back = 2131886117;
    public static final int broadcast = 2131886128;

    private string()
    {
    }
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131951624;
    public static final int AppTheme = 2131951625;

    private style()
    {
    }
  }
}
