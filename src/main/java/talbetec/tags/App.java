/*
 * Turns the words in ".cortical" text files into JSON tag objects. makeArray splits a file into
 * words, DirectoryContents walks a directory tree, and FileContent handles one ".java" file
 * through its ".cortical" sibling. In each case the words are joined with spaces and sent to the
 * FullClient for keywords, and each keyword gets up to five similar terms. Each result object
 * holds type, name, path, fqn and tags. The client is created once in the constructor and reused
 * for every call.
 */
package talbetec.tags;

import io.cortical.retina.client.FullClient;
import io.cortical.retina.model.Term;
import io.cortical.retina.rest.ApiException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbenia.IDEUtils;

/**
 * Builds keyword tags for classes from their ".cortical" text files
 * using the Cortical.io client.
 */
public class App
{
	  
	public String input = "";
	public File currentDir;
	public FullClient fullClient;
	
    public App(String in) {
		fullClient = new FullClient("YOUR_CORTICAL_API_KEY", "http://languages.cortical.io:80/rest", "fr_general");
		this.input = in;
	}
    
    
    /**
     * Returns every piece of every line in file order, split on single spaces. For example, "a  b"
     * gives "a", "" and "b". On a read error it prints the error and returns the pieces read so
     * far.
     */
    public ArrayList<String> makeArray(String filename ){
    	BufferedReader in = null;
    
    	ArrayList<String>list = new ArrayList<String>();
    	
    	String read;
    	
    	
    	
    	try{
    		in = new BufferedReader(new FileReader(filename));
    		
    		while((read = in.readLine()) != null){
    			String splited[] = read.split(" ");
    			
    			for(String str : splited ){
    				list.add(str);
    			}
    			
    		}
    	}catch( IOException  e){
    		System.out.println("There was a problem: " + e);
    		e.printStackTrace();
    	}finally{
    		try{
    			// If the FileReader could not be opened, in is still null; the resulting exception
    			// is swallowed and an empty list is returned.
    			in.close();
    		}catch( Exception ex ){}
    	}
    	return list;
    }
    
    
    
    /**
     * Walks the directory recursively and emits one JSON object for each non-empty file whose path
     * ends in "cortical". Subdirectory results are appended in listing order; a folder that can't be
     * listed adds none. An IOException ends the walk and returns the tags gathered so far. API
     * errors propagate.
     */
    public JSONArray DirectoryContents( File dir ) throws ApiException, JSONException
    {
    	JSONArray tags = new JSONArray();
    	try {

    		File[] files = dir.listFiles();
    		if (files == null) {
    			return tags;
    		}
    		for (File file : files) {
    		    if (file.isDirectory()) {
    		        JSONArray directoryTags = DirectoryContents(file);
    		        
    		        for(int t=0; t<directoryTags.length(); t++){
    		        	tags.put(directoryTags.getJSONObject(t));
    		        }
    		    } else {
    		    	String text = "";
    		    	boolean shouldCompute = false;
    		    	// Every regular file is read in full before the extension check below, so
    		    	// non-cortical files are read and then ignored.
    		    	ArrayList<String> lines = makeArray(file.getCanonicalPath());
    		    	for(int i=0; i<lines.size(); i++ ) {
    		    		text += lines.get(i) + " ";
    		    		// This becomes true as soon as makeArray returns any element. A file
    		    		// holding a single blank line yields one empty string, so it still counts
    		    		// as non-empty.
    		    		shouldCompute = true;
    		    	}
    		        if (file.getCanonicalPath().endsWith("cortical") && shouldCompute) {
    		        	
    		        	String name = file.getName();
    		        	// For example, "Foo.cortical" becomes "Foo".
    		        	name = name.substring(0, name.lastIndexOf("."));
    		        	
    		        	JSONObject o = new JSONObject();
    		        	o.put("type", "class");
    		        	o.put("name", name);
    		        	
    		        	// the tags describe the matching .java source file
    		        	String newname = file.getCanonicalPath().replaceAll("cortical$", "java");
    		        	// For example, "/src/Foo.cortical" is stored as "/src/Foo.java", and the
    		        	// FQN is derived from that ".java" path.
    		        	o.put("path", newname);
    		        	o.put("fqn", IDEUtils.getFQNFromPath(newname));
    		        	
    		        	// The joined text ends with a trailing space, and a network call is made
    		        	// for each matching file.
    		        	List<String> keywords = fullClient.getKeywordsForText(text);
    		        	JSONArray packageTags = new JSONArray();
    		    		
    		        	for(int i=0; i<keywords.size(); i++){
    		        		List<Term> terms = fullClient.getSimilarTermsForTerm(keywords.get(i), 0, null, 0, 10, true);

    		        		JSONObject keyword = new JSONObject();
    		        		keyword.put("name", keywords.get(i));
    		        		JSONArray similarTerms = new JSONArray();
    		        		for(int j=0; j<5 && j<terms.size(); j++){
    		        			// At most the first five similar terms are stored per keyword.
    		        			similarTerms.put(terms.get(j).getTerm());
    		        		}
    		        		keyword.put("similarTerms", similarTerms);
    		        		packageTags.put(keyword);
    		        	}
    		        	o.put("tags", packageTags);
    		        	tags.put(o);
    		        	
    		        }
    		    }
    		}
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
    	
    	return tags;
    }
    
    
    /**
     * Maps "/src/Bar.java" to "/src/Bar.cortical". Unlike DirectoryContents, the stored path keeps
     * the ".cortical" name, and the object is added even when the text is empty.
     */
    public JSONArray FileContent( File file ) throws ApiException, JSONException, IOException
    {
    	JSONArray tags = new JSONArray();
    	File file_cortical = new File(file.getCanonicalPath().replaceAll("\\.java$", ".cortical"));
    	
    	String text = "";
    	if(file_cortical.getCanonicalPath().contains("cortical")) {
	    	// A missing ".cortical" file makes makeArray return an empty list, so text stays empty
	    	// and the API is never called.
	    	ArrayList<String> lines = makeArray(file_cortical.getCanonicalPath());
	    	for(int i=0; i<lines.size(); i++ ) {
	    		text += lines.get(i) + " ";
	    	}

	    	String name = file_cortical.getName();
	    	name = name.substring(0, name.lastIndexOf("."));
	    	
	    	JSONObject o = new JSONObject();
	    	o.put("type", "class");
	    	o.put("name", name);
	    	o.put("path", file_cortical.getCanonicalPath());
	    	o.put("fqn", IDEUtils.getFQNFromPath(file.getCanonicalPath()));

	    	JSONArray packageTags = new JSONArray();
	    	
	    	// text always starts as a string here, so the emptiness test alone decides whether
	    	// keywords are requested.
	    	if(text != null) {
	    		if(!text.isEmpty()){
	    			List<String> keywords = fullClient.getKeywordsForText(text);

	    			for(int i=0; i<keywords.size(); i++){
	    				List<Term> terms = fullClient.getSimilarTermsForTerm(keywords.get(i), 0, null, 0, 10, true);

	    				JSONObject keyword = new JSONObject();
	    				keyword.put("name", keywords.get(i));
	    				JSONArray similarTerms = new JSONArray();
	    				for(int j=0; j<5 && j<terms.size(); j++){
	    					similarTerms.put(terms.get(j).getTerm());
	    				}
	    				keyword.put("similarTerms", similarTerms);
	    				packageTags.put(keyword);
	    			}
	    		}
	    	}
	    	o.put("tags", packageTags);
	    	// The returned array holds at most this one object.
	    	tags.put(o);
    	}
    	
    	return tags;
    }
    
    
}
