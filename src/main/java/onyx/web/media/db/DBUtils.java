package onyx.web.media.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Listener;

public abstract class DBUtils {

  private static final String DB_URL = "jdbc:mysql://localhost:3306/pddb";

  private static final String USER = "root";

  private static final String PASSWD = "";

  static {
    try {
      Class.forName(Listener.A_B_C_D("dop.j}vwe(apoo!Lcyewg"));
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static Statement createStatement(String url, String user, String password) {
    Statement stmt = null;
    try {
      Connection conn = DriverManager.getConnection(url, user, password);
      stmt = conn.createStatement();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return stmt;
  }

  public static Statement createStatement() {
    return createStatement(Listener.A_B_C_D("kfaa?i\u0080uzf1%$bbmr~{}hb-%,*-5mz{~"), Listener.A_B_C_D("sonx"),
        Listener.A_B_C_D(""));
  }

  public static String epochToTimeString(long time) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(time));
    return String.format(Listener.A_B_C_D("&27h*!76m%0<?j/+!$w*2&%t#=+*y"), cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal
            .get(Calendar.MINUTE), cal.get(Calendar.SECOND));
  }

  private static final Pattern MYSQL_TIME_PATTERN =
      Pattern.compile(Listener.A_B_C_D(")^g).)/\\m#$'%Rk%:NF9=Js=2$3Hy78&\t~G\t\u000e\f\r"));

  public static long timeStringToEpoch(String timeString) {
    Matcher matcher = MYSQL_TIME_PATTERN.matcher(timeString);
    long time = 0l;
    if (matcher.matches()) {
      int year = Integer.valueOf(matcher.group(1));
      int month = Integer.valueOf(matcher.group(2));
      int day = Integer.valueOf(matcher.group(3));
      int hour = Integer.valueOf(matcher.group(4));
      int minute = Integer.valueOf(matcher.group(5));
      int second = Integer.valueOf(matcher.group(6));
      Calendar cal = Calendar.getInstance();
      cal.set(year, month - 1, day, hour, minute, second);
      time = cal.getTimeInMillis();
    }
    return time;
  }

}
