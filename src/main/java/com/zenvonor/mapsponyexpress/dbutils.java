/*
 * Loads rows from a parsed JSON map into a SQLite table, replacing what the table held. The map is
 * keyed by table name, and each entry is a list of row maps. Each row's keys become the column
 * list of its own INSERT, so rows in the same list may name different columns. Columns missing
 * from a row get the table's default.
 */
package com.zenvonor.mapsponyexpress;

import anywheresoftware.b4a.BA;

public class dbutils {
// Replaces the rows of the table with the rows listed in the map under the table's name.
public static String  _importjson(BA _ba,String _tablename,anywheresoftware.b4a.objects.collections.Map _map,anywheresoftware.b4a.sql.SQL _sql) throws Exception{
anywheresoftware.b4a.objects.collections.List _rows = null;
anywheresoftware.b4a.objects.collections.Map _row = null;
anywheresoftware.b4a.objects.collections.List _args = null;
String _cols = "";
String _vals = "";
int _i = 0;
_rows = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_map.Get((Object)(_tablename))));
// The delete runs before any insert, so a list with no rows leaves the table empty.
_sql.ExecNonQuery("DELETE FROM "+_tablename);
for (_i = 0; _i <= _rows.getSize()-1; _i++) {
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_rows.Get(_i)));
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
_cols = "";
_vals = "";
// Column names and placeholders are built in the same pass as the argument list, so the nth column
// always pairs with the nth value. Example: the row {Flag: "Consegne", Valore: "1"} gives "INSERT
// INTO Flag_Azienda (Flag, Valore) VALUES (?, ?)" with arguments ["Consegne", "1"].
for (java.util.Map.Entry<Object,Object> _e : _row.getObject().entrySet()) {
// The separator is added before every column but the first, which avoids a trailing comma.
if (_cols.length()>0) { 
_cols = _cols+", ";
_vals = _vals+", ";
 };
_cols = _cols+BA.ObjectToString(_e.getKey());
_vals = _vals+"?";
_args.Add(_e.getValue());
}
// Values are bound as parameters, while the table and column names go into the SQL text as given.
_sql.ExecNonQuery2("INSERT INTO "+_tablename+" ("+_cols+") VALUES ("+_vals+")",_args);
}
return "";
}
}
