/*
 * Mirrors the JSON tree of one game so Gson can fill it in one pass: the root holds a payload, the
 * payload holds a game profile, a game-level score and one TeamBean per side, and each TeamBean
 * holds its profile, score, players, leaders and recent games. Every class has getters and no
 * setters, so its values come from deserialization. An absent key leaves its field null, or 0 for
 * numbers, so callers walking a path such as getPayload().getHomeTeam().getProfile() must check
 * for null at each step. The nested classes are static, so Gson can build each one without an
 * outer instance.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one NBA game (the "detail" JSON of NBAMatchDetailBaseBean).
 */
public class NBAMatchDetailBean implements Serializable {

    /**
     * Root of the tree; when the JSON has no "payload" key it stays null and no nested getter can
     * be reached.
     */
    @Expose @SerializedName(value = "payload") private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * The game: its profile, score state and both teams.
     */
    public static class PayloadBean implements Serializable {
        /**
         * Game-level identity: gameId, dateTime and a TeamInfoBean for each side, a separate type
         * from the TeamProfileBean found under each TeamBean.
         */
        @Expose @SerializedName(value = "gameProfile") private GameProfileBean gameProfile;
        /**
         * The game-level "boxscore" key maps to MatchScoreBean, while the same key inside a player
         * maps to PlayerBoxscoreBean; Gson picks the type by the field, not by the key.
         */
        @Expose @SerializedName(value = "boxscore") private MatchScoreBean boxscore;
        /**
         * Both sides share TeamBean; only the JSON key, "awayTeam" or "homeTeam", tells them
         * apart, so swapped keys mean swapped sides.
         */
        @Expose @SerializedName(value = "awayTeam") private TeamBean awayTeam;
        @Expose @SerializedName(value = "homeTeam") private TeamBean homeTeam;

        public GameProfileBean getGameProfile() {
            return gameProfile;
        }

        public MatchScoreBean getBoxscore() {
            return boxscore;
        }

        /**
         * Returns null when the JSON has no "awayTeam" key; the same holds for getHomeTeam.
         */
        public TeamBean getAwayTeam() {
            return awayTeam;
        }

        public TeamBean getHomeTeam() {
            return homeTeam;
        }

        /**
         * When a game is and who plays.
         */
        public static class GameProfileBean implements Serializable {
            /**
             * Same type as the gameId of NBABetHistoryBetListBean, so the two compare with equals
             * and need no conversion.
             */
            @Expose @SerializedName(value = "gameId") private String gameId;
            /**
             * Kept as the raw string sent; no parsing or time-zone handling happens here.
             */
            @Expose @SerializedName(value = "dateTime") private String dateTime;
            /**
             * Each side's TeamInfoBean is read apart from the TeamBean of the same side; nothing
             * here ties the two together.
             */
            @Expose @SerializedName(value = "awayTeamInfo") private TeamInfoBean awayTeamInfo;
            @Expose @SerializedName(value = "homeTeamInfo") private TeamInfoBean homeTeamInfo;

            public String getGameId() {
                return gameId;
            }

            public String getDateTime() {
                return dateTime;
            }

            public TeamInfoBean getAwayTeamInfo() {
                return awayTeamInfo;
            }

            public TeamInfoBean getHomeTeamInfo() {
                return homeTeamInfo;
            }
        }

        /**
         * One side of the game: profile, score, averages, players, leaders (season and this game) and recent games.
         */
        public static class TeamBean implements Serializable {
            @Expose @SerializedName(value = "profile") private TeamProfileBean profile;
            /**
             * Comes from this side's "score" key; the other side's points live in the other
             * TeamBean, so a margin needs both, e.g. home 112 minus away 105 gives 7.
             */
            @Expose @SerializedName(value = "score") private ScoreBean score;
            @Expose @SerializedName(value = "statAverage") private StatAverageBean statAverage;
            /**
             * Players in JSON order; nothing here sorts or filters them, and the list is null when
             * the key is absent.
             */
            @Expose @SerializedName(value = "gamePlayers") private List<GamePlayersBean> gamePlayers;
            @Expose @SerializedName(value = "recentGames") private List<RecentGameBean> recentGames;
            /**
             * Each leader field is its own GamePlayersBean parsed from its own key, not a
             * reference into gamePlayers; with no equals override, matching a leader to a list
             * entry needs getProfile().getId().
             */
            @Expose @SerializedName(value = "pointTeamLeader") private GamePlayersBean pointTeamLeader;
            @Expose @SerializedName(value = "pointGameLeader") private GamePlayersBean pointGameLeader;
            @Expose @SerializedName(value = "reboundTeamLeader") private GamePlayersBean reboundTeamLeader;
            @Expose @SerializedName(value = "reboundGameLeader") private GamePlayersBean reboundGameLeader;
            @Expose @SerializedName(value = "assistTeamLeader") private GamePlayersBean assistTeamLeader;
            @Expose @SerializedName(value = "assistGameLeader") private GamePlayersBean assistGameLeader;

            public TeamProfileBean getProfile() {
                return profile;
            }

            public ScoreBean getScore() {
                return score;
            }

            public StatAverageBean getStatAverage() {
                return statAverage;
            }

            /**
             * Returns the list object itself, so changes a caller makes to it show in this bean.
             */
            public List<GamePlayersBean> getGamePlayers() {
                return gamePlayers;
            }

            /**
             * Returns the list itself, with RecentGameBean entries in JSON order.
             */
            public List<RecentGameBean> getRecentGames() {
                return recentGames;
            }

            public GamePlayersBean getPointTeamLeader() {
                return pointTeamLeader;
            }

            public GamePlayersBean getPointGameLeader() {
                return pointGameLeader;
            }

            public GamePlayersBean getReboundTeamLeader() {
                return reboundTeamLeader;
            }

            public GamePlayersBean getReboundGameLeader() {
                return reboundGameLeader;
            }

            public GamePlayersBean getAssistTeamLeader() {
                return assistTeamLeader;
            }

            public GamePlayersBean getAssistGameLeader() {
                return assistGameLeader;
            }

            /**
             * A player of the team: season averages and totals in this game.
             */
            public static class GamePlayersBean implements Serializable {
                /**
                 * Season averages, this game's totals and plus/minus sit in three separate
                 * objects; any of them may be null while the profile is present.
                 */
                @Expose @SerializedName(value = "profile") private PlayerProfileBean profile;
                @Expose @SerializedName(value = "statAverage") private StatAverageBean statAverage;
                @Expose @SerializedName(value = "statTotal") private StatTotalBean statTotal;
                @Expose @SerializedName(value = "boxscore") private PlayerBoxscoreBean boxscore;

                /**
                 * Null when the player entry has no "profile" key; the id and name getters then
                 * cannot be reached.
                 */
                public PlayerProfileBean getProfile() {
                    return profile;
                }

                public StatAverageBean getStatAverage() {
                    return statAverage;
                }

                public StatTotalBean getStatTotal() {
                    return statTotal;
                }

                /**
                 * Null when absent; check it before calling getPlusMinus.
                 */
                public PlayerBoxscoreBean getBoxscore() {
                    return boxscore;
                }

                /**
                 * A player.
                 */
                public static class PlayerProfileBean implements Serializable {
                    /**
                     * Kept as a String, so ids compare with equals, not ==.
                     */
                    @Expose @SerializedName(value = "id") private String id;
                    /**
                     * First and last English names arrive apart; building a full name is left to
                     * callers, who must allow for either being null.
                     */
                    @Expose @SerializedName(value = "firstNameEn") private String firstNameEn;
                    @Expose @SerializedName(value = "lastNameEn") private String lastNameEn;
                    /**
                     * Raw position string, not mapped to any set of values here.
                     */
                    @Expose @SerializedName(value = "position") private String position;
                    @Expose @SerializedName(value = "icon") private String icon;

                    public String getId() {
                        return id;
                    }

                    public String getFirstNameEn() {
                        return firstNameEn;
                    }

                    public String getLastNameEn() {
                        return lastNameEn;
                    }

                    public String getPosition() {
                        return position;
                    }

                    public String getIcon() {
                        return icon;
                    }
                }

                /**
                 * A player's totals in this game.
                 */
                public static class StatTotalBean implements Serializable {
                    /**
                     * mins and secs are two separate ints; one count needs combining, e.g. mins *
                     * 60 + secs gives 2052 for 34 and 12.
                     */
                    @Expose @SerializedName(value = "mins") private int mins;
                    @Expose @SerializedName(value = "secs") private int secs;
                    @Expose @SerializedName(value = "points") private int points;
                    /**
                     * rebs, offRebs and defRebs are stored as sent; nothing checks that rebs
                     * equals offRebs plus defRebs, e.g. 11 against 3 + 8.
                     */
                    @Expose @SerializedName(value = "rebs") private int rebs;
                    @Expose @SerializedName(value = "offRebs") private int offRebs;
                    @Expose @SerializedName(value = "defRebs") private int defRebs;
                    @Expose @SerializedName(value = "assists") private int assists;
                    @Expose @SerializedName(value = "steals") private int steals;
                    @Expose @SerializedName(value = "blocks") private int blocks;
                    @Expose @SerializedName(value = "turnovers") private int turnovers;
                    @Expose @SerializedName(value = "fouls") private int fouls;
                    /**
                     * fgm, fga and fgpct arrive as three values; fgpct is not computed from the
                     * other two here, so a zero fga causes no division.
                     */
                    @Expose @SerializedName(value = "fgm") private int fgm;
                    @Expose @SerializedName(value = "fga") private int fga;
                    @Expose @SerializedName(value = "fgpct") private double fgpct;
                    /**
                     * ftm, fta and ftpct follow the same pattern, each stored as sent.
                     */
                    @Expose @SerializedName(value = "ftm") private int ftm;
                    @Expose @SerializedName(value = "fta") private int fta;
                    @Expose @SerializedName(value = "ftpct") private double ftpct;
                    /**
                     * tpm, tpa and tppct follow it too.
                     */
                    @Expose @SerializedName(value = "tpm") private int tpm;
                    @Expose @SerializedName(value = "tpa") private int tpa;
                    @Expose @SerializedName(value = "tppct") private double tppct;

                    public int getMins() {
                        return mins;
                    }

                    public int getSecs() {
                        return secs;
                    }

                    public int getPoints() {
                        return points;
                    }

                    public int getRebs() {
                        return rebs;
                    }

                    public int getOffRebs() {
                        return offRebs;
                    }

                    public int getDefRebs() {
                        return defRebs;
                    }

                    public int getAssists() {
                        return assists;
                    }

                    public int getSteals() {
                        return steals;
                    }

                    public int getBlocks() {
                        return blocks;
                    }

                    public int getTurnovers() {
                        return turnovers;
                    }

                    public int getFouls() {
                        return fouls;
                    }

                    public int getFgm() {
                        return fgm;
                    }

                    public int getFga() {
                        return fga;
                    }

                    /**
                     * Returns the stored value as sent; its scale, fraction or percent, is set by
                     * the server, not here.
                     */
                    public double getFgpct() {
                        return fgpct;
                    }

                    public int getFtm() {
                        return ftm;
                    }

                    public int getFta() {
                        return fta;
                    }

                    public double getFtpct() {
                        return ftpct;
                    }

                    public int getTpm() {
                        return tpm;
                    }

                    public int getTpa() {
                        return tpa;
                    }

                    public double getTppct() {
                        return tppct;
                    }
                }

                /**
                 * A player's plus/minus in this game.
                 */
                public static class PlayerBoxscoreBean implements Serializable {
                    /**
                     * 0 when absent, so a missing value cannot be told from a stored 0.
                     */
                    @Expose @SerializedName(value = "plusMinus") private int plusMinus;

                    public int getPlusMinus() {
                        return plusMinus;
                    }
                }
            }

            /**
             * The team's game: points (total, per quarter, per overtime) and totals.
             */
            public static class ScoreBean implements Serializable {
                /**
                 * The total is stored apart from the period scores and nothing sums them, e.g. q1
                 * to q4 of 25, 30, 22 and 28 sit beside a score of 105 that is never checked
                 * against them.
                 */
                @Expose @SerializedName(value = "score") private int score;
                @Expose @SerializedName(value = "q1Score") private int q1Score;
                @Expose @SerializedName(value = "q2Score") private int q2Score;
                @Expose @SerializedName(value = "q3Score") private int q3Score;
                @Expose @SerializedName(value = "q4Score") private int q4Score;
                /**
                 * Ten fixed otNScore fields, ot1 to ot10; keys the JSON omits stay 0, so zero
                 * cannot show whether that period took place, and an ot11Score key would be
                 * dropped.
                 */
                @Expose @SerializedName(value = "ot1Score") private int ot1Score;
                @Expose @SerializedName(value = "ot2Score") private int ot2Score;
                @Expose @SerializedName(value = "ot3Score") private int ot3Score;
                @Expose @SerializedName(value = "ot4Score") private int ot4Score;
                @Expose @SerializedName(value = "ot5Score") private int ot5Score;
                @Expose @SerializedName(value = "ot6Score") private int ot6Score;
                @Expose @SerializedName(value = "ot7Score") private int ot7Score;
                @Expose @SerializedName(value = "ot8Score") private int ot8Score;
                @Expose @SerializedName(value = "ot9Score") private int ot9Score;
                @Expose @SerializedName(value = "ot10Score") private int ot10Score;
                /**
                 * Same names as StatTotalBean's, minus the made and attempted counts; for those
                 * only fgpct, tppct and ftpct are kept.
                 */
                @Expose @SerializedName(value = "rebs") private int rebs;
                @Expose @SerializedName(value = "offRebs") private int offRebs;
                @Expose @SerializedName(value = "defRebs") private int defRebs;
                @Expose @SerializedName(value = "assists") private int assists;
                @Expose @SerializedName(value = "blocks") private int blocks;
                @Expose @SerializedName(value = "steals") private int steals;
                @Expose @SerializedName(value = "turnovers") private int turnovers;
                @Expose @SerializedName(value = "fouls") private int fouls;
                /**
                 * Stored as sent; they cannot be recomputed here, since this class holds no made
                 * or attempted counts.
                 */
                @Expose @SerializedName(value = "fgpct") private double fgpct;
                @Expose @SerializedName(value = "tppct") private double tppct;
                @Expose @SerializedName(value = "ftpct") private double ftpct;

                /**
                 * Returns the stored total, not a sum of the period getters.
                 */
                public int getScore() {
                    return score;
                }

                public int getQ1Score() {
                    return q1Score;
                }

                public int getQ2Score() {
                    return q2Score;
                }

                public int getQ3Score() {
                    return q3Score;
                }

                public int getQ4Score() {
                    return q4Score;
                }

                public int getOt1Score() {
                    return ot1Score;
                }

                public int getOt2Score() {
                    return ot2Score;
                }

                public int getOt3Score() {
                    return ot3Score;
                }

                public int getOt4Score() {
                    return ot4Score;
                }

                public int getOt5Score() {
                    return ot5Score;
                }

                public int getOt6Score() {
                    return ot6Score;
                }

                public int getOt7Score() {
                    return ot7Score;
                }

                public int getOt8Score() {
                    return ot8Score;
                }

                public int getOt9Score() {
                    return ot9Score;
                }

                /**
                 * Returns 0 both when the key is absent and when it is sent as 0.
                 */
                public int getOt10Score() {
                    return ot10Score;
                }

                public int getRebs() {
                    return rebs;
                }

                public int getOffRebs() {
                    return offRebs;
                }

                public int getDefRebs() {
                    return defRebs;
                }

                public int getAssists() {
                    return assists;
                }

                public int getBlocks() {
                    return blocks;
                }

                public int getSteals() {
                    return steals;
                }

                public int getTurnovers() {
                    return turnovers;
                }

                public int getFouls() {
                    return fouls;
                }

                public double getFgpct() {
                    return fgpct;
                }

                public double getTppct() {
                    return tppct;
                }

                public double getFtpct() {
                    return ftpct;
                }
            }

            /**
             * A team.
             */
            public static class TeamProfileBean implements Serializable {
                /**
                 * A String, while TeamInfoBean keeps teamId as an int; linking a TeamBean to the
                 * game profile's TeamInfoBean means converting one side, e.g.
                 * String.valueOf(teamId).
                 */
                @Expose @SerializedName(value = "id") private String id;
                @Expose @SerializedName(value = "abbr") private String abbr;
                /**
                 * Image address as sent; nothing here loads or validates it.
                 */
                @Expose @SerializedName(value = "icon") private String icon;
                @Expose @SerializedName(value = "name") private String name;

                public String getId() {
                    return id;
                }

                public String getAbbr() {
                    return abbr;
                }

                public String getIcon() {
                    return icon;
                }

                /**
                 * Name as sent, separate from abbr; either may be null.
                 */
                public String getName() {
                    return name;
                }
            }
        }
    }
}
