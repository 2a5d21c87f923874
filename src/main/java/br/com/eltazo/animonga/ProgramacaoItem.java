/*
 * Plain data holder pairing an alarm id and name with display strings.
 */
package br.com.eltazo.animonga;

public class ProgramacaoItem {
    public int alarmId;
    public String alarmName;
    public String nameString;
    public String dateString;
    public String dateString2;
}
