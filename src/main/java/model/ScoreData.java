package model;

/**
 * A player's score record, handed on by Player.getScoreData; nothing reads it yet.
 */
public final class ScoreData {
}
