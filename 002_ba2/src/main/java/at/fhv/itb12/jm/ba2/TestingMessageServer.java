/*
 * Console entry point. It wires a RequestManager to console confirmation output, opens its sockets
 * and starts the listeners at once. It then reads commands line by line until "end". Commands are
 * matched after lowercasing, and unknown ones are silently ignored. "test" reads one more line as
 * the parameter list and queues a new TestDef. After "end", the listener threads are told to stop
 * and the scanner is closed.
 */
package at.fhv.itb12.jm.ba2;

import java.io.IOException;
import java.util.Scanner;

public class TestingMessageServer {
	private static Scanner _scanner;
	private static RequestManager _rm;

	public static void main(String args[]) throws IOException {
		_rm = new RequestManager();
		_rm.setSendConfirmOutput(new SendConfirmConsoleOutput());
		_scanner = new Scanner(System.in);
		_rm.init();

		String command;
		printUsage();

		// The listeners start without user input, just as if "start request" had been typed.
		process("start request");
		do {
			System.out.print("command: ");
			command = _scanner.nextLine();
			process(command);
		} while(!"end".equals(command));
		_rm.stop();
		_scanner.close();
	}

	private static void printUsage() {
		System.out.println("            end - to end this program");
		System.out.println("start [request] - to start service");
		System.out.println("stop  [request] - to stop  service");
		System.out.println("           test - to make a new test");
		System.out.println("         ?/help - to print usage");
	}

	private static void process(String command) {
		switch(command.toLowerCase()) {
			case "start request":
				_rm.start();
				System.out.println("Request-manager started");
				break;
			case "stop request":
				_rm.stop();
				System.out.println("Request-manager stoped");
				break;
			case "test":
				makeTest();
				break;
			case "?":
			case "help":
				printUsage();
				break;
		}
	}

	private static void makeTest() {
		System.out.print("parameter-list: ");
		// reset() restores the scanner's default delimiter and locale; the whole next line becomes
		// the parameter list.
		_scanner.reset();
		String parList = _scanner.nextLine();
		TestDef test = new TestDef(parList);
		System.out.println("read parList: " + parList);
		TestManager.getReference().addTest(test);
	}
}
