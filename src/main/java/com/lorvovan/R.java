package com.lorvovan;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131034145;

    public static int gray = 2131034204;

    public static int light_gray = 2131034207;

    public static int purple_200 = 2131034842;

    public static int purple_500 = 2131034843;

    public static int purple_700 = 2131034844;

    public static int teal_200 = 2131034857;

    public static int teal_700 = 2131034858;

    public static int white = 2131034861;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher = 2131165322;

    private drawable() {
    }
  }

  public static final class id {
    public static int actorsCard = 2131230790;

    public static int actorsEditText = 2131230791;

    public static int actorsTextView = 2131230792;

    public static int barcodeCard = 2131230810;

    public static int barcodeTextView = 2131230811;

    public static int cancelButton = 2131230826;

    public static int deleteButton = 2131230868;

    public static int directorCard = 2131230879;

    public static int directorEditText = 2131230880;

    public static int directorTextView = 2131230881;

    public static int dvdRecyclerView = 2131230896;

    public static int editButton = 2131230902;

    public static int emptyTextView = 2131230906;

    public static int fabAdd = 2131230914;

    public static int genreEditText = 2131230932;

    public static int genreStatsTextView = 2131230933;

    public static int genreTextView = 2131230934;

    public static int locationEditText = 2131230976;

    public static int locationStatsTextView = 2131230977;

    public static int locationTextView = 2131230978;

    public static int otherStatsTextView = 2131231074;

    public static int plotCard = 2131231090;

    public static int plotEditText = 2131231091;

    public static int plotTextView = 2131231092;

    public static int saveButton = 2131231110;

    public static int scanBarcodeButton = 2131231115;

    public static int searchEditText = 2131231122;

    public static int searchOnlineButton = 2131231123;

    public static int statisticsButton = 2131231170;

    public static int titleEditText = 2131231209;

    public static int titleTextView = 2131231210;

    public static int toolbar = 2131231213;

    public static int totalDVDsText = 2131231216;

    public static int totalDVDsTextView = 2131231217;

    public static int yearEditText = 2131231250;

    public static int yearTextView = 2131231251;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_add_dvd = 2131427356;

    public static int activity_dvd_details = 2131427357;

    public static int activity_main = 2131427358;

    public static int activity_statistics = 2131427359;

    public static int item_dvd = 2131427376;

    private layout() {
    }
  }

  public static final class string {
    public static int actors = 2131689499;

    public static int add_dvd = 2131689500;

    public static int app_name = 2131689502;

    public static int cancel = 2131689511;

    public static int delete = 2131689517;

    public static int director = 2131689518;

    public static int edit = 2131689519;

    public static int empty_library = 2131689520;

    public static int genre = 2131689526;

    public static int location = 2131689539;

    public static int manual_entry = 2131689556;

    public static int plot = 2131689646;

    public static int save = 2131689647;

    public static int scan_barcode = 2131689648;

    public static int search = 2131689649;

    public static int statistics = 2131689656;

    public static int title = 2131689658;

    public static int total_dvds = 2131689659;

    public static int year = 2131689660;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 2131755019;

    private style() {
    }
  }
}
