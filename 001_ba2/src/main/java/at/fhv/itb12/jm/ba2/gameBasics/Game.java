/*
 * Runs one match between two players on a board built by the singleton factory. startGame creates
 * an empty board and an analyser, then run takes turns. On each turn it asks the current player
 * for moves until one is legal and of that player's color, applies it and, when analysis is on,
 * stores the player's memory state. It then switches turns and analyses the board again, repeating
 * until the result leaves RUNNING. The turn field chooses both the player to ask and the list that
 * stores memory states.
 */
package at.fhv.itb12.jm.ba2.gameBasics;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardFactory;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class that represents the lifecycle of the Game.
 * Manages a Board and two Players.
 *
 * @see Board
 * @see Player
 */
public class Game {

    private final Player _whitePlayer;
    private final Player _blackPlayer;

    private AnalyseMode _analyseMode = AnalyseMode.NO_ANALYSIS;
    /**
     * Keyed by turn and given one list per side in the constructor, so lookups in run and in both
     * getters find a list.
     */
    private final Map<Turn, List<PlayerAnalysisMemory>> _playerStates;
    private Board _board;
    private BoardAnalyser _boardAnalyser;
    /**
     * White moves first, and the turn only changes after a move has been applied.
     */
    private Turn _turn = Turn.WHITE;
    private BoardAnalysResult _gameResult = BoardAnalysResult.RUNNING;

    public Game(Player white, Player black) {
        _whitePlayer = white;
        _blackPlayer = black;
        _playerStates = new HashMap<>();
        _playerStates.put(Turn.BLACK, new LinkedList<>());
        _playerStates.put(Turn.WHITE, new LinkedList<>());
    }

    /**
     * Init a new Game.
     */
    public void startGame() {
        final BoardFactory factory = BoardFactory.getInstance();
        _board = factory.makeEmptyBoard();
        _boardAnalyser = factory.makeBoardAnalyser();
        run();
    }

    private void run() {
        // Stops once the game is decided; when the mode includes FIRST_ONLY, only iteration 0
        // passes the test, so at most one move is played.
        for (int i = 0; _gameResult == BoardAnalysResult.RUNNING && (!_analyseMode.includes(AnalyseMode.FIRST_ONLY) || i == 0); i++) {

            final Player curentPlayer = getCurrentPlayer();
            Move move;
            // Asks the same player again until the board accepts the move and its color matches
            // the player's, so a player that never returns a valid move keeps this loop running.
            do {
                move = curentPlayer.nextMove(this._board, this._boardAnalyser);
            } while(!isMoveOkay(move));
            _board.doMove(move);
            System.out.println(move);
            if (_analyseMode != AnalyseMode.NO_ANALYSIS){
                // Recorded before swapTurn so the state goes into the list of the side that just
                // moved.
                _playerStates.get(this._turn).add(curentPlayer.getCurrentMemoryState());
            }
            swapTurn();
            // Analysed after each move, so the loop test sees the board the move produced.
            _gameResult = _boardAnalyser.analyse(_board);
        }

        System.out.println();
        System.out.println(this._gameResult);
    }

    /**
     * @return the final Result of the game.
     */
    public BoardAnalysResult getResult() {
        return this._gameResult;
    }

    private enum Turn {
        WHITE, BLACK
    }

    private Player getCurrentPlayer() {
        switch (_turn) {
            case WHITE:
                return _whitePlayer;
            case BLACK:
                return _blackPlayer;
            default:
                throw new IllegalStateException();
        }
    }

    private void swapTurn() {
        switch (_turn) {
            case WHITE:
                _turn = Turn.BLACK;
                break;
            case BLACK:
                _turn = Turn.WHITE;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private boolean isMoveOkay(Move move) {
        // A null move fails in isMovePosible, and the && short-circuits before getPlayer is
        // called.
        return _board.isMovePosible(move) && move.getPlayer() == getCurrentPlayer().getPlaceColor();
    }

    public void setAnalyseMode(AnalyseMode mode) {
        _analyseMode = mode;
    }

    public List<PlayerAnalysisMemory> getWhiteStates() {
        return _playerStates.get(Turn.WHITE);
    }

    public List<PlayerAnalysisMemory> getBlackStates() {
        return _playerStates.get(Turn.BLACK);
    }

}
